package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** A tag the user can pick when rating with stars. */
@JsonClass(generateAdapter = true)
data class NpsStarsTagsEntity(val id: Int? = null, val tagName: String? = null) : IKeepEntity
