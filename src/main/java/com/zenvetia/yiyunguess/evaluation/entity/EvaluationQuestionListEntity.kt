package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * The questions of one evaluation, read by EvaluationQuestionListEntityJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class EvaluationQuestionListEntity(
    val familyMemberId: Int?,
    val introduce: String?,
    val vipFailure: Boolean?,
    val list: List<EvaluationQuestionEntity>?
) : IKeepEntity
