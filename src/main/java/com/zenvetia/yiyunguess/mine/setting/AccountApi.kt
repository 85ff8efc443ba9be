/*
 * Declares one Retrofit suspend POST to user/logOff, sending a JSONObject and reading
 * RespDataJavaBean<Boolean>.
 */
package com.zenvetia.yiyunguess.mine.setting

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's account calls. */
interface AccountApi {
    @POST("user/logOff")
    suspend fun logOff(@Body params: JSONObject): RespDataJavaBean<Boolean>
}
