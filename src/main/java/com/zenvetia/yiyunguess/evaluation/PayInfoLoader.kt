/*
 * Requests payment parameters for an existing order number, sending the user, brand and the app id
 * from AppConfig. It returns them as WxPayParams or, on any exception, as an error response.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.EvaluationOrderApi
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

/**
 * 支付参数加载器
 */
class PayInfoLoader(private val orderNo: String) {
    suspend fun load(): RespDataJavaBean<WxPayParams> {
        return try {
            // The body is built inside try, so an exception while reading the user or brand id is
            // also caught. It is reported with the same generic message as a failed request.
            val paramsJSONObject = JsonObject().apply {
                addProperty("orderNo", orderNo)
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
                addProperty("openId", "")
                addProperty("appId", AppConfig.WX_APP_ID)
            }
            ServiceFactory.create(EvaluationOrderApi::class.java).getPayParams(paramsJSONObject)
        } catch (e: Exception) {
            // The exception is neither printed nor passed on. Callers see only the localized
            // interface-exception text, so the original cause is lost here.
            RespDataJavaBeanError(
                AppGlobals.getApp()
                    .getString(R.string.al_Interface_exception)
            )
        }
    }
}
