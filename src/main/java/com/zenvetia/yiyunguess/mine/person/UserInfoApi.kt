/*
 * Declares the Retrofit suspend POST calls on the user's profile. sendSmsCode and bindPhone take
 * the same Gson JsonObject body built by BindPhonePresenter, which adds a code only for bindPhone.
 * Only bindWx takes an org.json JSONObject, and it returns RespDataGsonObj.
 */
package com.zenvetia.yiyunguess.mine.person

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataGsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's calls on the user's own profile and the accounts bound to it. */
interface UserInfoApi {
    @POST("user/update")
    suspend fun updateUserInfo(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @POST("user/bindWx")
    suspend fun bindWx(@Body params: JSONObject): RespDataGsonObj

    @POST("user/phone/sms")
    suspend fun sendSmsCode(@Body body: JsonObject): RespDataJavaBean<Boolean>

    @POST("user/phone/bind")
    suspend fun bindPhone(@Body body: JsonObject): RespDataJavaBean<Boolean>
}
