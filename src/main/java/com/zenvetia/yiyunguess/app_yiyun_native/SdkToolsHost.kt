package com.zenvetia.yiyunguess.app_yiyun_native

/** The app that starts its SDKs once the Dart side says the user agreed to the privacy terms (BaseApplication). */
interface SdkToolsHost {
    fun init()
}
