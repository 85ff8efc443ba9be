/*
 * Holds one evaluation result as nullable fields, while suggestionList is mutable and defaults to
 * an empty list, which the matching adapter applies when the key is absent from the JSON.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(
    generateAdapter = true
)
data class EvaluationResultEntity(
    val appEvaluateContent: String?,
    val briefIntroduce: String?,
    val coverUrl: String?,
    val evaluateContent: String?,
    val evaluateScore: Int?,
    val evaluateStatus: Int?,
    val examSum: Int?,
    val psyId: Int?,
    val qrCode: String?,
    val title: String?,
    val userId: Int?,
    val isBuy: Int?,
    var suggestionList: List<EvaluationSuggestionsEntity> = emptyList()
) : IKeepEntity
