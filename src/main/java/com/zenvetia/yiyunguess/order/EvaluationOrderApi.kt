/*
 * Declares three Retrofit suspend calls for an evaluation order, each POSTing a caller-built
 * JsonObject. Creation and status come back as a loose RespDataJsonObj for the caller to read,
 * while the pay parameters arrive typed as WxPayParams.
 */
package com.zenvetia.yiyunguess.order

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 测评订单: create the order, get its WeChat pay parameters, ask whether it is paid.
 */
interface EvaluationOrderApi {
    @POST("order/evaluation/create")
    suspend fun createOrder(@Body params: JsonObject): RespDataJsonObj

    @POST("order/evaluation/payParams")
    suspend fun getPayParams(@Body params: JsonObject): RespDataJavaBean<WxPayParams>

    @POST("order/evaluation/status")
    suspend fun getOrderStatus(@Body params: JsonObject): RespDataJsonObj
}
