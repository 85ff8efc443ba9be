package com.zenvetia.calligraphy

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespJavaBean
import com.zenvetia.calligraphy.user.DailyUserInfo
import com.zenvetia.calligraphy.user.UserVipWrap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The app's settings, user and VIP sync (CommonConfigManager). */
interface CommonApi {
    /** {keyName: "APP_QR_CODE"} → {qrCodeUrl} */
    @POST("app/qrCode")
    suspend fun getAppQrCode(@Body params: JsonObject): RespDataJavaBean<JsonObject>

    @GET("user/info")
    suspend fun getDailyUserInfo(): RespDataJavaBean<DailyUserInfo>

    /** The user's id in the mall → {userId} */
    @POST("mall/userId")
    suspend fun getIMallUserId(@Body params: JsonObject): RespDataJsonObj

    /** {keyName: "TASK_LIST"} → the app's switches */
    @POST("app/params")
    suspend fun getPaintingParams(@Body params: JsonObject): RespJavaBean<JsonObject>

    /** The mall's brand id of an app brand */
    @GET("mall/brandId/{brandId}")
    suspend fun getMallBrandId(@Path("brandId") brandId: Int): RespDataJavaBean<Int>

    /** {userId, skuId} → the user's VIP of that sku */
    @POST("vip/station")
    suspend fun getStationUserVips(@Body params: JsonObject): RespDataJavaBean<UserVip>

    @GET("user/permissions")
    suspend fun getUserPermission(): RespDataJavaBean<List<Int>>

    /** {userIds, isCheckVipProduct} → the VIP products and the users' VIPs */
    @POST("vip/users")
    suspend fun getUserVips(@Body params: JsonObject): RespDataJavaBean<UserVipWrap>

    /** The server's time in ms */
    @GET("app/time")
    suspend fun getApiTime(): RespDataJavaBean<Long>

    /** The device's ids for the promotion's activation → {enabled} */
    @POST("app/promoted")
    suspend fun uploadInfoForPromoted(@Body params: JsonObject): RespDataJsonObj
}
