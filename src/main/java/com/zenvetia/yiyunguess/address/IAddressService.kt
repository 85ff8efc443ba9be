package com.zenvetia.yiyunguess.address

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The user's shipping addresses; the first argument of each call is the brand, sent as a header. */
interface IAddressService {
    @GET("address/list")
    suspend fun getAddressList(
        @Header("brandId") brand: Int,
        @Query("userId") userId: Int,
        @Query("brandId") brandId: Int
    ): RespDataJavaBean<List<AddressListEntity>>

    @POST("address/save")
    suspend fun saveAddress(@Header("brandId") brand: Int, @Body json: JSONObject): RespDataJsonObj

    @POST("address/modify")
    suspend fun modifyAddress(@Header("brandId") brand: Int, @Body json: JSONObject): RespDataJsonObj

    @POST("address/delete")
    suspend fun deleteAddress(@Header("brandId") brand: Int, @Body json: JSONObject): RespDataJsonObj
}
