/*
 * Holds a score entry in which startNum and endNum default to 0 when omitted, while desc and
 * conclusion are required non-null strings.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(
    generateAdapter = true
)
data class EvaluationResultScoreEntity(
    val startNum:Int = 0,
    val endNum:Int = 0,
    val desc:String,
    val conclusion:String
    ) :
    IKeepEntity
