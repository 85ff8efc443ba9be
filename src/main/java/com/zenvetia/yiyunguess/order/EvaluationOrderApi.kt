package com.zenvetia.yiyunguess.order

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import retrofit2.http.Body
import retrofit2.http.POST

/** Orders of paid evaluations made from the order confirmation (orderType 2). */
interface EvaluationOrderApi {
    @POST("order/eva/create")
    suspend fun createEvaOrder(@Body body: JsonObject): RespDataJsonObj

    @POST("order/eva/pay")
    suspend fun getEvaPayParams(@Body body: JsonObject): RespDataJavaBean<WxPayParams>

    @POST("order/eva/status")
    suspend fun queryOrderStatus(@Body body: JsonObject): RespDataJsonObj
}
