/*
 * Holds an uploaded image's link, size, name, width, height and link type. Every field is nullable
 * and defaults to null.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class BfUploadImageBean(
    val linkUrl: String? = null,
    val size: Int? = null,
    val name: String? = null,
    val width: Int? = null,
    val linkType: String? = null,
    val height: Int? = null
): IKeepEntity
