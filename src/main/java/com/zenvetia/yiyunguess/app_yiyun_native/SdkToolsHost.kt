package com.zenvetia.yiyunguess.app_yiyun_native

/** The app side that starts the SDK tools when Flutter asks (initSDKTools). */
interface SdkToolsHost {
    fun init()
}
