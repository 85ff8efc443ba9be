/*
 * Holds one page of evaluation results: the page number, page size, total count, a last-page flag
 * and an optional item list, all converted to and from JSON by Moshi.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class EvaluationListEntity(

    /**
     * 是否最后一页
     */
    val isLastPage: Boolean,

    /**
     * 页数
     */
    val pageNum: Int,

    /**
     * 每页大小
     */
    val pageSize: Int,

    /**
     * 测评总数
     */
    val total: Int,

    /**
     * 列表
     */
    val list: List<EvaluationItemEntity>?

) : IKeepEntity
