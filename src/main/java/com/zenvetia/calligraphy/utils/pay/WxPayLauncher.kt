package com.zenvetia.calligraphy.utils.pay

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig

/** Starts a WeChat payment with the server's pay parameters; the result comes back as a PayResult. */
object WxPayLauncher {
    fun launch(
        activity: Context, partnerId: String, prepayId: String, packageValue: String,
        nonceStr: String, timeStamp: String, sign: String
    ) {
        val api = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID)
        api.registerApp(AppConfig.WX_APP_ID)
        api.sendReq(PayReq().also {
            it.appId = AppConfig.WX_APP_ID
            it.partnerId = partnerId
            it.prepayId = prepayId
            it.packageValue = packageValue
            it.nonceStr = nonceStr
            it.timeStamp = timeStamp
            it.sign = sign
        })
    }
}
