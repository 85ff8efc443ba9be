package com.zenvetia.yiyunguess.evaluation.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 测评详情. coverUrl and introduce are comma-separated image URLs.
 */
data class EvaluationDetailEntity(
    val coverUrl: String?,
    val introduce: String?,
    val price: Double?,
    val crossPrice: Double?,
    val examSum: Int?,
    val evaltionNum: Int?,
    val isBuy: Int?,
    val exclusiveVip: Int?,
    val evaluateStatus: Int?,
    val orderId: String?
) : IKeepEntity
