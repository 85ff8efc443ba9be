package com.zenvetia.calligraphy.utils.pay

import android.content.Context
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig

/** Whether a pay channel can be used here: "FM_WEIXIN" needs the WeChat app installed. */
class WxPayChecker {
    fun check(context: Context, channel: String): Boolean =
        channel == "FM_WEIXIN" && WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID).isWXAppInstalled
}
