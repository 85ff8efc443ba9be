/*
 * Converts VipOrderReq to and from JSON with Moshi. fromJson walks the object once and matches
 * each key against the options table by index. It hands the value to the list adapter for
 * productList, or to the shared string adapter for the other keys. toJson writes all seven keys in
 * a fixed order. productList is the only property the JSON must contain; a missing string key
 * keeps whatever value VipOrderReq itself starts with.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VipOrderReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VipOrderReq>() {
  /**
   * selectName returns a key's position in this list, so the numbered branches in fromJson must
   * follow this exact order; unmatched keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productList", "appId",
      "channelCode", "nickName", "openId", "secChannelCode", "userId")

  private val productListAdapter: JsonAdapter<List<VipProductInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VipProductInfo::class.java),
      emptySet(), "productList")

  /**
   * One String adapter is shared by all six string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  override fun toString(): String = "GeneratedJsonAdapter(${"VipOrderReq"})"

  /**
   * Each local starts as null, so after the loop null can only mean the key never appeared,
   * because an explicit JSON null is thrown on below.
   */
  override fun fromJson(reader: JsonReader): VipOrderReq = reader.run {
    var productList: List<VipProductInfo>? = null
    var appId: String? = null
    var channelCode: String? = null
    var nickName: String? = null
    var openId: String? = null
    var secChannelCode: String? = null
    var userId: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        // A JSON null for any known key fails here with unexpectedNull instead of being treated as
        // absent.
        0 -> productList = productListAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("productList", "productList", this)
        1 -> appId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("appId", "appId", this)
        2 -> channelCode = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("channelCode", "channelCode", this)
        3 -> nickName = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("nickName", "nickName", this)
        4 -> openId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("openId", "openId", this)
        5 -> secChannelCode = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("secChannelCode", "secChannelCode", this)
        6 -> userId = stringAdapter.fromJson(this) ?: throw
            Util.unexpectedNull("userId", "userId", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // productList is a constructor argument, so its absence throws missingProperty; for example
    // {"appId":"a"} fails, while {"productList":[]} succeeds and leaves every string at its
    // initial value.
    VipOrderReq(
        productList = productList ?: throw Util.missingProperty("productList", "productList",
            this)
    ).apply {
      // Falling back to the current value keeps the class's own initial value for any key that was
      // absent.
      this.appId = appId ?: this.appId
      this.channelCode = channelCode ?: this.channelCode
      this.nickName = nickName ?: this.nickName
      this.openId = openId ?: this.openId
      this.secChannelCode = secChannelCode ?: this.secChannelCode
      this.userId = userId ?: this.userId
    }
  }

  override fun toJson(writer: JsonWriter, value_: VipOrderReq?) {
    // A null input is refused outright; to write null, callers wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, defaults included, so the output always has all seven keys.
    writer.beginObject()
    writer.name("productList")
    productListAdapter.toJson(writer, value_.productList)
    writer.name("appId")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("channelCode")
    stringAdapter.toJson(writer, value_.channelCode)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("openId")
    stringAdapter.toJson(writer, value_.openId)
    writer.name("secChannelCode")
    stringAdapter.toJson(writer, value_.secChannelCode)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
