/*
 * Posts the zero-order check for a product as an org.json body with the current user's id and
 * phone, and returns the service's bean. Any exception becomes code 50000.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import org.json.JSONObject
import account.UserInfo

suspend fun zeroOrderCheckRequest(productId: Int, questionTopId: Int, currentSelFamilyId: Int) = try {
    val jSONObject = JSONObject()
    jSONObject.put("userId", UserInfo.userId().get())
    // The psyId field is filled from currentSelFamilyId, and vipProductSkuId below is filled from
    // questionTopId.
    jSONObject.put("psyId", currentSelFamilyId)
    jSONObject.put("channelCode", "APP")
    jSONObject.put("telNumber", UserInfo.phone().get())
    jSONObject.put("productId", productId)
    jSONObject.put("vipProductSkuId", questionTopId)

    val api = ServiceFactory.create(EvaluationApi::class.java);
    api.checkZeroOrder(jSONObject)
} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_zero_order_check_failed), null)
}
