/*
 * Nullable title and content with an optional list of child entries of the same type, forming a
 * tree.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class EvaluationSuggestionsEntity(
    val title: String?,
    val content: String?,
    val secList: List<EvaluationSuggestionsEntity>?
) : IKeepEntity
