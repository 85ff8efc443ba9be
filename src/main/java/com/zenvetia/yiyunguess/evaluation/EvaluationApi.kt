/*
 * Retrofit endpoints for evaluations, all suspending and returning the shared wrappers. Details,
 * paged lists, recommendations, the user's own list, the guide, the questions, the result and the
 * score ranges are read by GET with query parameters. Answers and the zero-price order check are
 * posted as bodies. The two POSTs use different JSON types: Gson's JsonObject for answers and
 * org.json's JSONObject for the order check.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationDetailEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationGuideEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationListEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionListEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultScoreEntity
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 测评接口. questionType 1 is a mind evaluation, 2 a health one.
 */
interface EvaluationApi {
    /**
     * psyId carries the evaluation's id, as saveAnswerRequest sends item.id under that name.
     */
    @GET("evaluation/detail")
    suspend fun getEvaluationDetail(
        @Query("psyId") psyId: Int, @Query("userId") userId: Int, @Query("questionType") questionType: Int,
        @Query("productId") productId: Int, @Query("brandId") brandId: Int
    ): RespDataJavaBean<EvaluationDetailEntity>

    /**
     * pageNum and pageSize page the list, and status narrows it.
     */
    @GET("evaluation/list")
    suspend fun getEvaluationList(
        @Query("userId") userId: Int, @Query("questionType") questionType: Int, @Query("status") status: Int,
        @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("brandId") brandId: Int
    ): RespDataJavaBean<EvaluationListEntity>

    /**
     * Paged like the list, narrowed to recommendations related to the given psyId.
     */
    @GET("evaluation/recommend")
    suspend fun getRecommendList(
        @Query("userId") userId: Int, @Query("questionType") questionType: Int, @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int, @Query("psyId") psyId: Int, @Query("brandId") brandId: Int
    ): RespDataJavaBean<EvaluationListEntity>

    @GET("evaluation/mine")
    suspend fun getMyEvaluationList(
        @Query("userId") userId: Int, @Query("questionType") questionType: Int
    ): RespDataJavaBean<List<EvaluationItemEntity>>

    /**
     * familyMemberId may be null; Retrofit leaves a null query parameter out of the URL.
     */
    @GET("evaluation/result")
    suspend fun getEvaluationResult(
        @Query("psyId") psyId: Int, @Query("userId") userId: Int, @Query("familyMemberId") familyMemberId: Int?,
        @Query("orderNo") orderNo: String
    ): RespDataJavaBean<EvaluationResultEntity>

    /**
     * Both the list and its elements may be null, so callers must handle each.
     */
    @GET("evaluation/scoreRange")
    suspend fun getEvaluationResultScoreRange(
        @Query("psyId") psyId: Int
    ): RespDataJavaBean<List<EvaluationResultScoreEntity?>?>

    @GET("evaluation/guide")
    suspend fun getGuideDetail(
        @Query("questionType") questionType: Int, @Query("userId") userId: Int, @Query("psyId") psyId: Int
    ): RespDataJavaBean<EvaluationGuideEntity>

    /**
     * Here familyMemberId is never null; the question screen sends selectMemberId, which is 0 when
     * no member was chosen.
     */
    @GET("evaluation/questions")
    suspend fun getQuestionList(
        @Query("psyId") psyId: Int, @Query("userId") userId: Int, @Query("familyMemberId") familyMemberId: Int,
        @Query("orderNo") orderNo: String, @Query("skuId") skuId: Int
    ): RespDataJavaBean<EvaluationQuestionListEntity>

    /**
     * isEnd in the body marks the last answer of the evaluation.
     */
    @POST("evaluation/answer")
    suspend fun saveAnswer(@Body params: JsonObject): RespDataJsonObj

    /**
     * Returns a String payload rather than an entity.
     */
    @POST("evaluation/zeroOrder")
    suspend fun checkZeroOrder(@Body params: JSONObject): RespDataJavaBean<String>
}
