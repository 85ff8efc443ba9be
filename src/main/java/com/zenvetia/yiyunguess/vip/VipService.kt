/*
 * Declares the VIP page's Retrofit suspend calls, each reply wrapped in RespDataJavaBean. Most
 * take a JsonObject built by the caller, but submitOrder sends a typed VipOrderReq. The pay-state
 * lookup is a GET with the order id as a query parameter.
 */
package com.zenvetia.yiyunguess.vip

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.vip.bean.LinkTeacherBean
import com.zenvetia.yiyunguess.vip.bean.VipCouponWrapBean
import com.zenvetia.yiyunguess.vip.bean.VipInfo
import com.zenvetia.yiyunguess.vip.bean.VipOrderReq
import com.zenvetia.yiyunguess.vip.bean.VipPayBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend's VIP calls: the VIP page, its coupons, orders and their pay state. */
interface VipService {
    @POST("vip/info")
    suspend fun getVipInfo(@Body body: JsonObject): RespDataJavaBean<VipInfo>

    @POST("vip/coupon/list")
    suspend fun getCouponList(@Body body: JsonObject): RespDataJavaBean<VipCouponWrapBean>

    @POST("vip/coupon/take")
    suspend fun takeVipCoupon(@Body body: JsonObject): RespDataJavaBean<Int>

    @POST("vip/order")
    suspend fun submitOrder(@Body body: VipOrderReq): RespDataJavaBean<VipPayBean>

    @GET("vip/order/status")
    suspend fun getPayStatus(@Query("orderId") orderId: String): RespDataJavaBean<Boolean>

    /**
     * Returns a LinkTeacherBean, the type whose originId and pagePath BuyVipActivity uses to open
     * a mini program.
     */
    @POST("vip/teacher")
    suspend fun getLinkTeacher(@Body body: JsonObject): RespDataJavaBean<LinkTeacherBean>
}
