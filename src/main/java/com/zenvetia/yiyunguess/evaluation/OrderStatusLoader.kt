/*
 * Builds a JSON request body from the user, product and brand, and posts it to the order-status
 * endpoint. It returns the JSON response, or an error response built from the pay-status failure
 * text.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.EvaluationOrderApi
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

/**
 * 订单状态查询
 */
class OrderStatusLoader(private val productId:Int){

    suspend fun load():RespDataJsonObj{
        return  try {
            // The property names are the body keys. productId is sent under productSkuId, and
            // appId is the fixed literal "APP".
            val paramsJSONObject = JsonObject().apply {
                addProperty("userId", UserInfo.userId().get())
                addProperty("productSkuId", productId)
                addProperty("appId", "APP")
                addProperty("brandId", BrandInfo.brand().id)
            }
            ServiceFactory.create(EvaluationOrderApi::class.java).getOrderStatus(paramsJSONObject)
        } catch (e: Exception) {
            // The exception is not printed here. It only becomes RespDataJsonObjError, whose text
            // matches the toast OrderStatusChecker shows.
            RespDataJsonObjError(
                AppGlobals.getApp()
                    .getString(R.string.al_pay_status_query_failed)
            )
        }
    }
}
