/*
 * Holds seven string properties, each initialised empty, that WxPayParamsJsonAdapter reads from
 * and writes to JSON by name.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
open class WxPayParams: IKeepEntity {
    var sign = ""
    var prepayId = ""
    var partnerId = ""
    var appId = ""
    var packageValue = ""
    var timeStamp = ""
    var nonceStr = ""
}
