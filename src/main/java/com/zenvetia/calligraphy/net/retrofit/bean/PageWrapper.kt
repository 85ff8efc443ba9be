/*
 * Nullable paging fields with a payload of generic type Q, serialized by Moshi through a generated
 * adapter.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PageWrapper<Q>(
    val pageNum: Int?,
    val pageSize: Int?,
    val size: Int?,
    val total: Int?,
    val isLastPage: Boolean?,
    val list: Q?
) : IKeepEntity
