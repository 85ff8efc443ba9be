package com.zenvetia.yiyunguess.muse

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 声音/冥想课程接口
 */
interface MuseApi {

    /** Course types of a group ("muse"): the tabs of the meditation home. */
    @GET("muse/courseTypes")
    suspend fun getCourseTypes(@Query("group") group: String): RespDataJavaBean<List<VoiceCourseTypeEntity>>

    /** The audio chapters of one course. */
    @GET("muse/courseDetails")
    suspend fun getMuseDetailList(@Query("courseId") courseId: Int): RespDataJavaBean<List<MuseDetailList>>

    /** One page of the courses of a type ("sound" or "muse"). */
    @GET("muse/courses")
    suspend fun getVoiceMuseCourseList(
        @Query("courseType") courseType: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): RespDataJavaBean<VoiceEntity>
}
