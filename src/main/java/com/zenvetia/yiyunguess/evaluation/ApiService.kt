/*
 * Retrofit endpoints for family members. Each call suspends and returns the shared response
 * wrapper. Add, list and update post a Gson JsonObject as the body, while the types call is a
 * plain GET.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity
import com.zenvetia.yiyunguess.evaluation.entity.MemberType
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 家庭成员接口
 */
interface ApiService {
    @POST("member/add")
    suspend fun addMember(@Body params: JsonObject): RespDataJavaBean<FamilyMemberEntity>

    @POST("member/list")
    suspend fun getMemberList(@Body params: JsonObject): RespDataJavaBean<List<FamilyMemberEntity>>

    @GET("member/types")
    suspend fun getMemberTypeList(): RespDataJavaBean<List<MemberType>>

    /**
     * The update reply is read as raw JSON, not as a FamilyMemberEntity.
     */
    @POST("member/update")
    suspend fun updateMember(@Body params: JsonObject): RespDataJsonObj
}
