package com.zenvetia.calligraphy.customtab

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** A product of the station's home tab. */
@JsonClass(generateAdapter = true)
data class StationHomeSubBean(
    val skuName: String? = null,
    val skuStock: Int? = null,
    val thumbnail: Int? = null,
    val productSkuId: Int? = null,
    val salePrice: Int? = null,
    val marketPrice: Int? = null,
    val siteId: Int? = null
) : IKeepEntity
