/*
 * Converts an order-status JSON object to and from OrderStatusBean using Moshi's streaming
 * JsonReader and JsonWriter. The constructor asks Moshi once for one delegate adapter per value
 * type, and each delegate is then shared by every property of that type; the nested address,
 * express and split-product values go through their own adapters. fromJson buffers each recognized
 * value in a local, often with a flag, and copies only those onto a freshly built bean, while
 * toJson writes all seventeen names back in a fixed order. Both directions depend on the names in
 * options staying aligned with the when branches.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderStatusBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderStatusBean>() {
  /**
   * selectName returns the position of a matched name in this list, so branch 0 is address and
   * branch 16 is totalOfferAmount; inserting or reordering a name shifts every later index and
   * must be mirrored in fromJson's when, and names not listed come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address", "addressCheckRule",
      "createTime", "creditDeductionAmount", "currentTime", "expiredTime", "expressAmount",
      "expressList", "offerAmount", "orderNo", "orderStatus", "paidTime", "productAmount",
      "receivableAmount", "splitProductList", "totalAmount", "totalOfferAmount")

  private val addressBeanAdapter: JsonAdapter<OrderStatusBean.AddressBean?> =
      moshi.adapter(OrderStatusBean.AddressBean::class.java, emptySet(), "address")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "addressCheckRule")

  /**
   * Shared by createTime, currentTime, expiredTime and paidTime; the boxed Long type lets a JSON
   * null come through as null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "createTime")

  /**
   * One instance serves all seven amount fields, from creditDeductionAmount through
   * totalOfferAmount.
   */
  private val doubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "creditDeductionAmount")

  private val listOfExpressBeanAdapter: JsonAdapter<List<OrderStatusBean.ExpressBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderStatusBean.ExpressBean::class.java),
      emptySet(), "expressList")

  /**
   * Declared non-null, unlike stringAdapter, and used only for orderNo and orderStatus, whose null
   * results fromJson turns into an exception.
   */
  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "orderNo")

  private val listOfSplitProductListBeanAdapter:
      JsonAdapter<List<OrderStatusBean.SplitProductListBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OrderStatusBean.SplitProductListBean::class.java), emptySet(), "splitProductList")

  /**
   * The capacity 37 is the exact output length: 21 characters of prefix, 15 of OrderStatusBean and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OrderStatusBean").append(')') }

  /**
   * Each nullable property keeps a value and a Set flag so a key present with JSON null can be
   * told apart from a missing key: {"address": null} writes null onto the bean, while leaving
   * address out keeps whatever the bean's constructor assigned. When a key repeats, the later
   * value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): OrderStatusBean {
    var address: OrderStatusBean.AddressBean? = null
    var addressSet = false
    var addressCheckRule: String? = null
    var addressCheckRuleSet = false
    var createTime: Long? = null
    var createTimeSet = false
    var creditDeductionAmount: Double? = null
    var creditDeductionAmountSet = false
    var currentTime: Long? = null
    var currentTimeSet = false
    var expiredTime: Long? = null
    var expiredTimeSet = false
    var expressAmount: Double? = null
    var expressAmountSet = false
    var expressList: List<OrderStatusBean.ExpressBean>? = null
    var expressListSet = false
    var offerAmount: Double? = null
    var offerAmountSet = false
    var orderNo: String? = null
    var orderStatus: String? = null
    var paidTime: Long? = null
    var paidTimeSet = false
    var productAmount: Double? = null
    var productAmountSet = false
    var receivableAmount: Double? = null
    var receivableAmountSet = false
    var splitProductList: List<OrderStatusBean.SplitProductListBean>? = null
    var splitProductListSet = false
    var totalAmount: Double? = null
    var totalAmountSet = false
    var totalOfferAmount: Double? = null
    var totalOfferAmountSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          address = addressBeanAdapter.fromJson(reader)
          addressSet = true
        }
        1 -> {
          addressCheckRule = stringAdapter.fromJson(reader)
          addressCheckRuleSet = true
        }
        2 -> {
          createTime = longAdapter.fromJson(reader)
          createTimeSet = true
        }
        3 -> {
          creditDeductionAmount = doubleAdapter.fromJson(reader)
          creditDeductionAmountSet = true
        }
        4 -> {
          currentTime = longAdapter.fromJson(reader)
          currentTimeSet = true
        }
        5 -> {
          expiredTime = longAdapter.fromJson(reader)
          expiredTimeSet = true
        }
        6 -> {
          expressAmount = doubleAdapter.fromJson(reader)
          expressAmountSet = true
        }
        7 -> {
          expressList = listOfExpressBeanAdapter.fromJson(reader)
          expressListSet = true
        }
        8 -> {
          offerAmount = doubleAdapter.fromJson(reader)
          offerAmountSet = true
        }
        9 -> {
          // orderNo needs no Set flag because a null here throws, naming the property and the
          // reader's path, so after the loop a null local can only mean the key was absent;
          // orderStatus below follows the same rule.
          orderNo = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderNo",
              "orderNo", reader)
        }
        10 -> {
          orderStatus = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderStatus",
              "orderStatus", reader)
        }
        11 -> {
          paidTime = longAdapter.fromJson(reader)
          paidTimeSet = true
        }
        12 -> {
          productAmount = doubleAdapter.fromJson(reader)
          productAmountSet = true
        }
        13 -> {
          receivableAmount = doubleAdapter.fromJson(reader)
          receivableAmountSet = true
        }
        14 -> {
          splitProductList = listOfSplitProductListBeanAdapter.fromJson(reader)
          splitProductListSet = true
        }
        15 -> {
          totalAmount = doubleAdapter.fromJson(reader)
          totalAmountSet = true
        }
        16 -> {
          totalOfferAmount = doubleAdapter.fromJson(reader)
          totalOfferAmountSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array as well, so an unknown structured
          // value does not throw off the loop.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, which is the next token once hasNext has returned false.
    reader.endObject()
    // Only properties present in the JSON overwrite the bean's defaults
    val result = OrderStatusBean()
    if (addressSet) {
      result.address = address
    }
    if (addressCheckRuleSet) {
      result.addressCheckRule = addressCheckRule
    }
    if (createTimeSet) {
      result.createTime = createTime
    }
    if (creditDeductionAmountSet) {
      result.creditDeductionAmount = creditDeductionAmount
    }
    if (currentTimeSet) {
      result.currentTime = currentTime
    }
    if (expiredTimeSet) {
      result.expiredTime = expiredTime
    }
    if (expressAmountSet) {
      result.expressAmount = expressAmount
    }
    if (expressListSet) {
      result.expressList = expressList
    }
    if (offerAmountSet) {
      result.offerAmount = offerAmount
    }
    // The elvis keeps the bean's default when the key was absent; for example, input without
    // orderNo leaves result.orderNo as the constructor set it.
    result.orderNo = orderNo ?: result.orderNo
    result.orderStatus = orderStatus ?: result.orderStatus
    if (paidTimeSet) {
      result.paidTime = paidTime
    }
    if (productAmountSet) {
      result.productAmount = productAmount
    }
    if (receivableAmountSet) {
      result.receivableAmount = receivableAmount
    }
    if (splitProductListSet) {
      result.splitProductList = splitProductList
    }
    if (totalAmountSet) {
      result.totalAmount = totalAmount
    }
    if (totalOfferAmountSet) {
      result.totalOfferAmount = totalOfferAmount
    }
    return result
  }

  /**
   * Writes every property in options order regardless of which keys fromJson saw; a null property
   * is passed to its delegate, and whether a JSON null then appears depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: OrderStatusBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address")
    addressBeanAdapter.toJson(writer, value.address)
    writer.name("addressCheckRule")
    stringAdapter.toJson(writer, value.addressCheckRule)
    writer.name("createTime")
    longAdapter.toJson(writer, value.createTime)
    writer.name("creditDeductionAmount")
    doubleAdapter.toJson(writer, value.creditDeductionAmount)
    writer.name("currentTime")
    longAdapter.toJson(writer, value.currentTime)
    writer.name("expiredTime")
    longAdapter.toJson(writer, value.expiredTime)
    writer.name("expressAmount")
    doubleAdapter.toJson(writer, value.expressAmount)
    writer.name("expressList")
    listOfExpressBeanAdapter.toJson(writer, value.expressList)
    writer.name("offerAmount")
    doubleAdapter.toJson(writer, value.offerAmount)
    writer.name("orderNo")
    nonNullStringAdapter.toJson(writer, value.orderNo)
    writer.name("orderStatus")
    nonNullStringAdapter.toJson(writer, value.orderStatus)
    writer.name("paidTime")
    longAdapter.toJson(writer, value.paidTime)
    writer.name("productAmount")
    doubleAdapter.toJson(writer, value.productAmount)
    writer.name("receivableAmount")
    doubleAdapter.toJson(writer, value.receivableAmount)
    writer.name("splitProductList")
    listOfSplitProductListBeanAdapter.toJson(writer, value.splitProductList)
    writer.name("totalAmount")
    doubleAdapter.toJson(writer, value.totalAmount)
    writer.name("totalOfferAmount")
    doubleAdapter.toJson(writer, value.totalOfferAmount)
    writer.endObject()
  }
}
