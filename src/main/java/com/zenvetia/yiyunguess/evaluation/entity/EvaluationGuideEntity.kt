package com.zenvetia.yiyunguess.evaluation.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 测评指南
 */
data class EvaluationGuideEntity(val title: String?, val content: String?) : IKeepEntity
