/*
 * Holds one complaint option, an id and its text, both nullable from JSON.
 */
package com.zenvetia.yiyunguess.mine.complaint

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ComplaintItemEntity(
    val id: Int?,
    val problem: String?
): IKeepEntity
