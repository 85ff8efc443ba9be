/*
 * Retrofit interface declaring two suspend POST calls, one fetching the complaint item list and
 * one saving a complaint, each sending a JSONObject body and returning a RespDataJavaBean wrapper.
 */
package com.zenvetia.yiyunguess.mine.complaint

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ComplaintApi {
    @Headers("gateway: 1", "Unsafe: True")
    @POST("/small/problem/list")
    suspend fun fetchComplaintList(@Body params: JSONObject): RespDataJavaBean<List<ComplaintItemEntity>>

    @Headers("gateway: 1", "Unsafe: True")
    @POST("/small/problem/save")
    suspend fun saveComplaint(@Body params: JSONObject): RespDataJavaBean<Boolean>
}
