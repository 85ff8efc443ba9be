package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** One line of a VIP order: the product and how many of it. */
@JsonClass(generateAdapter = true)
class VipProductInfo(val productId: Int, val productNum: Int = 1) : IKeepEntity
