/*
 * Builds the order-creation body for a questionnaire and posts it through the EvaluationOrderApi
 * service that ServiceFactory creates, returning the server's response object. The current user
 * id, phone number and brand id are read at call time, so account data must be available before
 * this suspend function runs.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.EvaluationOrderApi
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

suspend fun createEvaOrderRequest(productId: Int, psyId: Int): RespDataJsonObj {

    return try {

        // The try also covers building this body, so a failure while reading user or brand data
        // ends in the pay-failure error too.
        val jsonObject = JsonObject();
        jsonObject.addProperty("userId", UserInfo.userId().get())
        jsonObject.addProperty("brandId", BrandInfo.brand().id)
        jsonObject.addProperty("productId", productId)
        jsonObject.addProperty("psyId", psyId)
        jsonObject.addProperty("channelCode", "APP")
        jsonObject.addProperty("secChannelCode", "MENTALITY_QUESTIONNAIRE")
        jsonObject.addProperty("appId", AppAssetConfig.wxAppKeyRelease)
        jsonObject.addProperty("useCredit", false)
        jsonObject.addProperty("telNumber", UserInfo.phone().get())

        val createOrderApi = ServiceFactory.create(EvaluationOrderApi::class.java)
        createOrderApi.createOrder(jsonObject)

    } catch (e: Exception) {
        RespDataJsonObjError(AppGlobals.getApp().getString(R.string.bf_pay_fail))
    }
}
