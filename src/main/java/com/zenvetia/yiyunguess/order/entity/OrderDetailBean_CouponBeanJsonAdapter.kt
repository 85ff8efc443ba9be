/*
 * Reads and writes OrderDetailBean.CouponBean as a JSON object with Moshi. fromJson matches each
 * key against the fixed options table by index and holds the values in local nullable variables.
 * Only after the object ends does it copy them onto a new CouponBean, so absent keys leave that
 * bean's own defaults in place. toJson writes all eleven properties back under the same names and
 * in the same order. The String, Int, nullable String and Boolean adapters are fetched once from
 * the Moshi instance at construction and shared by both directions.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class OrderDetailBean_CouponBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderDetailBean.CouponBean>() {
  /**
   * Order matters: selectName returns a position in this list, and the when branches in fromJson
   * depend on it, so inserting a name shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("couponAmount", "couponId",
      "couponName", "couponUsage", "couponValidEndTime", "couponValidStartTime", "endTime", "id",
      "isCanUse", "isCheck", "startTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "couponAmount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "couponId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "couponUsage")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isCheck")

  override fun fromJson(reader: JsonReader): OrderDetailBean.CouponBean {
    var couponAmount: String? = null
    var couponId: Int? = null
    var couponName: String? = null
    var couponUsage: String? = null
    // A separate flag is needed because couponUsage may legitimately be null; it tells an explicit
    // JSON null, which must overwrite the default, apart from a missing key, which must not.
    var couponUsage_set = false
    var couponValidEndTime: String? = null
    var couponValidStartTime: String? = null
    var endTime: String? = null
    var id: String? = null
    var isCanUse: Int? = null
    var isCheck: Boolean? = null
    var startTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null property fails the whole parse with the exception built by
        // Util.unexpectedNull instead of being stored; a key that appears twice keeps its last
        // value.
        0 -> couponAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponAmount",
            "couponAmount", reader)
        1 -> couponId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponId",
            "couponId", reader)
        2 -> couponName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponName",
            "couponName", reader)
        3 -> {
          couponUsage = nullableStringAdapter.fromJson(reader)
          couponUsage_set = true
        }
        4 -> couponValidEndTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "couponValidEndTime", "couponValidEndTime", reader)
        5 -> couponValidStartTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "couponValidStartTime", "couponValidStartTime", reader)
        6 -> endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        7 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        8 -> isCanUse = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCanUse",
            "isCanUse", reader)
        9 -> isCheck = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCheck",
            "isCheck", reader)
        10 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The bean is built with its no-argument constructor first so that each line below can fall
    // back to the value that constructor assigned; for example, a payload without isCheck leaves
    // result.isCheck as the bean sets it.
    val result = OrderDetailBean.CouponBean()
    result.couponAmount = couponAmount ?: result.couponAmount
    result.couponId = couponId ?: result.couponId
    result.couponName = couponName ?: result.couponName
    if (couponUsage_set) {
      result.couponUsage = couponUsage
    }
    result.couponValidEndTime = couponValidEndTime ?: result.couponValidEndTime
    result.couponValidStartTime = couponValidStartTime ?: result.couponValidStartTime
    result.endTime = endTime ?: result.endTime
    result.id = id ?: result.id
    result.isCanUse = isCanUse ?: result.isCanUse
    result.isCheck = isCheck ?: result.isCheck
    result.startTime = startTime ?: result.startTime
    return result
  }

  /**
   * A null input is rejected rather than written as JSON null, so callers wrap the adapter with
   * nullSafe() for that; whether a null couponUsage appears in the output depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: OrderDetailBean.CouponBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("couponAmount")
    stringAdapter.toJson(writer, value_.couponAmount)
    writer.name("couponId")
    intAdapter.toJson(writer, value_.couponId)
    writer.name("couponName")
    stringAdapter.toJson(writer, value_.couponName)
    writer.name("couponUsage")
    nullableStringAdapter.toJson(writer, value_.couponUsage)
    writer.name("couponValidEndTime")
    stringAdapter.toJson(writer, value_.couponValidEndTime)
    writer.name("couponValidStartTime")
    stringAdapter.toJson(writer, value_.couponValidStartTime)
    writer.name("endTime")
    stringAdapter.toJson(writer, value_.endTime)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("isCanUse")
    intAdapter.toJson(writer, value_.isCanUse)
    writer.name("isCheck")
    booleanAdapter.toJson(writer, value_.isCheck)
    writer.name("startTime")
    stringAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }

  /**
   * The capacity of 48 is the exact length: 21 characters for the prefix, 26 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {append("GeneratedJsonAdapter(").append("OrderDetailBean.CouponBean").append(')') }
}
