package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.Intent

/** Whether WeChat is installed, and opening it. */
object WeChatHelper {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE) != null

    @JvmStatic
    fun openWeChat(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
