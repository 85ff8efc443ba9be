/*
 * Declares the mall's Retrofit suspend calls. Every call except the customer lookup POSTs a Gson
 * body built by the caller, so the request field names are set at the call sites, not here. Each
 * reply is wrapped in RespDataJavaBean with its payload typed per call, and calls typed Any leave
 * the payload untyped.
 */
package com.zenvetia.yiyunguess.order

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.order.entity.CustomerInfo
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean
import com.zenvetia.yiyunguess.order.entity.OrderListBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import com.zenvetia.yiyunguess.vip.bean.VipPayBean
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The mall's order calls: quote, coupons, orders, payment parameters, cart. */
interface OrderApi {
    /**
     * Posts to the quote path and returns an OrderDetailBean, whose nested CouponBean also types
     * getCoupons' reply.
     */
    @POST("order/quote")
    suspend fun getCourseDetail(@Body body: JsonObject): RespDataJavaBean<OrderDetailBean>

    @POST("order/coupons")
    suspend fun getCoupons(@Body body: JsonObject): RespDataJavaBean<List<OrderDetailBean.CouponBean>>

    /**
     * The created order comes back as a plain String payload.
     */
    @POST("order/create")
    suspend fun createOrder(@Body body: JsonObject): RespDataJavaBean<String>

    /**
     * getWxPayParams and pay share this path, body type and WxPayParams result.
     */
    @POST("order/pay")
    suspend fun getWxPayParams(@Body body: JsonObject): RespDataJavaBean<WxPayParams>

    @POST("order/pay")
    suspend fun pay(@Body body: JsonObject): RespDataJavaBean<WxPayParams>

    @POST("order/course/create")
    suspend fun createCourseOrder(@Body body: JsonObject): RespDataJavaBean<VipPayBean>

    /**
     * The only GET here: both ids travel as query parameters, not in a body.
     */
    @GET("order/customer")
    suspend fun getCustomerInfo(@Query("brandId") brandId: Int, @Query("userId") userId: Int): RespDataJavaBean<CustomerInfo>

    @POST("order/list")
    suspend fun getOrderList(@Body body: JsonObject): RespDataJavaBean<List<OrderListBean>>

    @POST("order/cancel")
    suspend fun cancelOrder(@Body body: JsonObject): RespDataJavaBean<Any>

    @POST("order/receive")
    suspend fun confirmGoods(@Body body: JsonObject): RespDataJavaBean<Any>

    /**
     * Takes a JsonArray, so several cart entries go in one request.
     */
    @POST("cart/add")
    suspend fun addShop(@Body body: JsonArray): RespDataJavaBean<Any>

    @POST("order/detail")
    suspend fun queryOrderStatus(@Body body: JsonObject): RespDataJavaBean<OrderStatusBean>
}
