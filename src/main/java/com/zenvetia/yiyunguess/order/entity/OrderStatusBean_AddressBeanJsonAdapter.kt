/*
 * Reads and writes the nested address object of an order status, mapping JSON names onto
 * OrderStatusBean.AddressBean properties. Besides the address text fields it carries credit,
 * coupon, amount, status and type values, split into two groups: properties read through boxed or
 * nullable adapters accept JSON null and are tracked with Set flags, while those read through
 * primitive or non-null adapters reject null and need no flag. fromJson collects values in locals
 * and applies them to a new bean after the object closes; toJson emits all seventeen names in
 * options order.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderStatusBean_AddressBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderStatusBean.AddressBean>() {
  /**
   * Indices 0 to 16 of this list are the when branches in fromJson, so cityName is 0 and type is
   * 16; the order must stay in step with those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cityName", "countyName",
      "detailInfo", "id", "provinceName", "telNumber", "userName", "canUseCredit",
      "creditDeductionAmount", "haveCoupon", "offerAmount", "orderNo", "productAmount",
      "receivableAmount", "status", "totalAmount", "type")

  /**
   * Used for cityName, countyName, detailInfo, provinceName, telNumber, userName and status, all
   * of which may be read as null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cityName")

  /**
   * Boxed Int for id, so a JSON null is accepted; intAdapter below is its primitive counterpart,
   * used for type.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "canUseCredit")

  /**
   * Primitive double shared by creditDeductionAmount, offerAmount, productAmount, receivableAmount
   * and totalAmount, so none of these five may be JSON null.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "creditDeductionAmount")

  /**
   * This is the primitive counterpart of nullableBooleanAdapter. haveCoupon rejects a JSON null, while
   * canUseCredit, read through the boxed adapter, accepts one.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "haveCoupon")

  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "orderNo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "type")

  /**
   * 49 is the exact length: the 21-character prefix, 27 characters of OrderStatusBean.AddressBean
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OrderStatusBean.AddressBean").append(')') }

  /**
   * Example: {"id": null, "type": 2} sets idSet and writes null to result.id, sets type to 2, and
   * leaves every other property at its constructor value.
   */
  override fun fromJson(reader: JsonReader): OrderStatusBean.AddressBean {
    var cityName: String? = null
    var cityNameSet = false
    var countyName: String? = null
    var countyNameSet = false
    var detailInfo: String? = null
    var detailInfoSet = false
    var id: Int? = null
    var idSet = false
    var provinceName: String? = null
    var provinceNameSet = false
    var telNumber: String? = null
    var telNumberSet = false
    var userName: String? = null
    var userNameSet = false
    var canUseCredit: Boolean? = null
    var canUseCreditSet = false
    var creditDeductionAmount: Double? = null
    var haveCoupon: Boolean? = null
    var offerAmount: Double? = null
    var orderNo: String? = null
    var productAmount: Double? = null
    var receivableAmount: Double? = null
    var status: String? = null
    var statusSet = false
    var totalAmount: Double? = null
    var type: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cityName = stringAdapter.fromJson(reader)
          cityNameSet = true
        }
        1 -> {
          countyName = stringAdapter.fromJson(reader)
          countyNameSet = true
        }
        2 -> {
          detailInfo = stringAdapter.fromJson(reader)
          detailInfoSet = true
        }
        3 -> {
          id = integerAdapter.fromJson(reader)
          idSet = true
        }
        4 -> {
          provinceName = stringAdapter.fromJson(reader)
          provinceNameSet = true
        }
        5 -> {
          telNumber = stringAdapter.fromJson(reader)
          telNumberSet = true
        }
        6 -> {
          userName = stringAdapter.fromJson(reader)
          userNameSet = true
        }
        7 -> {
          canUseCredit = nullableBooleanAdapter.fromJson(reader)
          canUseCreditSet = true
        }
        8 -> {
          // A null result is turned into an exception naming the property and path, so after the
          // loop a null local means only that the key was absent; branches 9 to 13, 15 and 16
          // follow the same rule.
          creditDeductionAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditDeductionAmount",
              "creditDeductionAmount", reader)
        }
        9 -> {
          haveCoupon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("haveCoupon",
              "haveCoupon", reader)
        }
        10 -> {
          offerAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerAmount",
              "offerAmount", reader)
        }
        11 -> {
          orderNo = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderNo",
              "orderNo", reader)
        }
        12 -> {
          productAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productAmount",
              "productAmount", reader)
        }
        13 -> {
          receivableAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receivableAmount",
              "receivableAmount", reader)
        }
        14 -> {
          // status, unlike orderNo, goes through the nullable adapter with a flag, so an explicit
          // JSON null clears it on the bean.
          status = stringAdapter.fromJson(reader)
          statusSet = true
        }
        15 -> {
          totalAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalAmount",
              "totalAmount", reader)
        }
        16 -> {
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only properties present in the JSON overwrite the bean's defaults
    val result = OrderStatusBean.AddressBean()
    if (cityNameSet) {
      result.cityName = cityName
    }
    if (countyNameSet) {
      result.countyName = countyName
    }
    if (detailInfoSet) {
      result.detailInfo = detailInfo
    }
    if (idSet) {
      result.id = id
    }
    if (provinceNameSet) {
      result.provinceName = provinceName
    }
    if (telNumberSet) {
      result.telNumber = telNumber
    }
    if (userNameSet) {
      result.userName = userName
    }
    if (canUseCreditSet) {
      result.canUseCredit = canUseCredit
    }
    // These eight assignments fall back to the bean's current value, keeping its default when the
    // key was missing; for example, input holding only cityName leaves totalAmount and type as
    // constructed.
    result.creditDeductionAmount = creditDeductionAmount ?: result.creditDeductionAmount
    result.haveCoupon = haveCoupon ?: result.haveCoupon
    result.offerAmount = offerAmount ?: result.offerAmount
    result.orderNo = orderNo ?: result.orderNo
    result.productAmount = productAmount ?: result.productAmount
    result.receivableAmount = receivableAmount ?: result.receivableAmount
    if (statusSet) {
      result.status = status
    }
    result.totalAmount = totalAmount ?: result.totalAmount
    result.type = type ?: result.type
    return result
  }

  /**
   * Writes all seventeen names in options order with the same delegates fromJson reads through; a
   * null in a nullable property becomes a JSON null only if the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value: OrderStatusBean.AddressBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cityName")
    stringAdapter.toJson(writer, value.cityName)
    writer.name("countyName")
    stringAdapter.toJson(writer, value.countyName)
    writer.name("detailInfo")
    stringAdapter.toJson(writer, value.detailInfo)
    writer.name("id")
    integerAdapter.toJson(writer, value.id)
    writer.name("provinceName")
    stringAdapter.toJson(writer, value.provinceName)
    writer.name("telNumber")
    stringAdapter.toJson(writer, value.telNumber)
    writer.name("userName")
    stringAdapter.toJson(writer, value.userName)
    writer.name("canUseCredit")
    nullableBooleanAdapter.toJson(writer, value.canUseCredit)
    writer.name("creditDeductionAmount")
    doubleAdapter.toJson(writer, value.creditDeductionAmount)
    writer.name("haveCoupon")
    booleanAdapter.toJson(writer, value.haveCoupon)
    writer.name("offerAmount")
    doubleAdapter.toJson(writer, value.offerAmount)
    writer.name("orderNo")
    nonNullStringAdapter.toJson(writer, value.orderNo)
    writer.name("productAmount")
    doubleAdapter.toJson(writer, value.productAmount)
    writer.name("receivableAmount")
    doubleAdapter.toJson(writer, value.receivableAmount)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("totalAmount")
    doubleAdapter.toJson(writer, value.totalAmount)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
