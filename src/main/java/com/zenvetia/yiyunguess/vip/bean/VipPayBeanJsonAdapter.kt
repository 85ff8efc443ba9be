/*
 * Reads and writes VipPayBean as JSON with Moshi. It covers the three fields VipPayBean declares
 * and the seven it inherits. fromJson gathers values into nullable locals, then builds a bean with
 * the no-arg constructor and copies in only the keys that were present. toJson emits all ten keys
 * in a fixed order. No key is required, so an empty object {} yields a bean that holds only
 * initial values.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class VipPayBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VipPayBean>() {
  /**
   * The branch numbers in fromJson are positions in this list, so reordering names here without
   * reordering the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "orderStr",
      "payWay", "appId", "nonceStr", "packageValue", "partnerId", "prepayId", "sign", "timeStamp")

  /**
   * All ten properties are strings, so this one adapter serves every key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderNo")

  override fun toString(): String = "GeneratedJsonAdapter(${"VipPayBean"})"

  /**
   * Each local is null until its key is read, which lets the copy step below tell absent keys from
   * present ones.
   */
  override fun fromJson(reader: JsonReader): VipPayBean = reader.run {
    var orderNo: String? = null
    var orderStr: String? = null
    var payWay: String? = null
    var appId: String? = null
    var nonceStr: String? = null
    var packageValue: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var sign: String? = null
    var timeStamp: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        // An explicit JSON null for any known key throws unexpectedNull; only a missing key falls
        // back to the default.
        0 -> orderNo = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("orderNo", "orderNo", this)
        1 -> orderStr = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("orderStr", "orderStr", this)
        2 -> payWay = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("payWay", "payWay", this)
        3 -> appId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("appId", "appId", this)
        4 -> nonceStr = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("nonceStr", "nonceStr", this)
        5 -> packageValue = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("packageValue", "packageValue", this)
        6 -> partnerId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("partnerId", "partnerId", this)
        7 -> prepayId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("prepayId", "prepayId", this)
        8 -> sign = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("sign", "sign", this)
        9 -> timeStamp = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("timeStamp", "timeStamp", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // There is no required property here, unlike VipOrderReq; for example
    // {"orderNo":"N1","extra":5} gives orderNo "N1", skips extra through the -1 branch, and leaves
    // the other nine fields at their initial values.
    VipPayBean().apply {
      // The fallback to this.orderNo keeps the bean's initial value whenever the key was absent.
      this.orderNo = orderNo ?: this.orderNo
      this.orderStr = orderStr ?: this.orderStr
      this.payWay = payWay ?: this.payWay
      this.appId = appId ?: this.appId
      this.nonceStr = nonceStr ?: this.nonceStr
      this.packageValue = packageValue ?: this.packageValue
      this.partnerId = partnerId ?: this.partnerId
      this.prepayId = prepayId ?: this.prepayId
      this.sign = sign ?: this.sign
      this.timeStamp = timeStamp ?: this.timeStamp
    }
  }

  override fun toJson(writer: JsonWriter, value_: VipPayBean?) {
    // A null value is refused; nullable output needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten keys are always written, including ones still at their initial values.
    writer.beginObject()
    writer.name("orderNo")
    stringAdapter.toJson(writer, value_.orderNo)
    writer.name("orderStr")
    stringAdapter.toJson(writer, value_.orderStr)
    writer.name("payWay")
    stringAdapter.toJson(writer, value_.payWay)
    writer.name("appId")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("nonceStr")
    stringAdapter.toJson(writer, value_.nonceStr)
    writer.name("packageValue")
    stringAdapter.toJson(writer, value_.packageValue)
    writer.name("partnerId")
    stringAdapter.toJson(writer, value_.partnerId)
    writer.name("prepayId")
    stringAdapter.toJson(writer, value_.prepayId)
    writer.name("sign")
    stringAdapter.toJson(writer, value_.sign)
    writer.name("timeStamp")
    stringAdapter.toJson(writer, value_.timeStamp)
    writer.endObject()
  }
}
