package com.zenvetia.yiyunguess.app_yiyun_native

import com.zenvetia.calligraphy.CommonConfigManager
import com.zenvetia.calligraphy.utils.Dispatcher
import com.zenvetia.calligraphy.utils.KotlinExt
import kotlinx.coroutines.launch

/** The native side's start, login and VIP refresh; the server work runs on the app's scope. */
object NativeSdk {
    /** Syncs the server clock and fetches the app's QR code. */
    fun initialize() {
        CommonConfigManager.syncApiTime()
        Dispatcher.appScope().launch(KotlinExt.coroutineExceptionHandler) {
            CommonConfigManager.getAppQrCode()
        }
    }

    /** The user just logged in: their info, mall id, permissions and VIPs are fetched into the store. */
    fun onLogin() {
        Dispatcher.appScope().launch(KotlinExt.coroutineExceptionHandler) {
            CommonConfigManager.getConfigNeedUserId(true)
        }
    }

    fun updateVipInfo() {
        Dispatcher.appScope().launch(KotlinExt.coroutineExceptionHandler) {
            CommonConfigManager.getUserVips(true)
            CommonConfigManager.getYiYunVip(true)
        }
    }
}
