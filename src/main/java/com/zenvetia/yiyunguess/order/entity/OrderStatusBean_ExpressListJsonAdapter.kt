/*
 * Converts an ExpressList to and from JSON: a list of ExpressBean entries plus credit, coupon,
 * amount, order number, status and type fields. Every field gets its adapter from the Moshi
 * instance passed in, and the five Double amounts share one adapter. fromJson reads keys in any
 * order into nullable locals. It rejects an explicit JSON null for every field except expressList,
 * canUseCredit and status, then copies the values onto a new ExpressList. toJson writes all eleven
 * keys in a fixed order.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean.ExpressBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean.ExpressList

import kotlin.collections.emptySet

public class OrderStatusBean_ExpressListJsonAdapter(moshi: Moshi) : JsonAdapter<ExpressList>() {
  /**
   * The position of each name is the branch number in fromJson, for example "status" is 8 and
   * "type" is 10. Reordering this list without renumbering those branches would send values to the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("expressList", "canUseCredit",
      "creditDeductionAmount", "haveCoupon", "offerAmount", "orderNo", "productAmount",
      "receivableAmount", "status", "totalAmount", "type")

  /**
   * Built from the parameterized type List<ExpressBean> so that Moshi looks up an adapter for the
   * element type, not just a bare List.
   */
  private val expressListAdapter: JsonAdapter<List<ExpressBean>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExpressBean::class.java),
      emptySet(), "expressList")

  /**
   * This adapter uses the boxed Boolean type, and fromJson applies no null check to it, so
   * canUseCredit can be assigned null. haveCoupon uses the primitive type instead.
   */
  private val canUseCreditAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canUseCredit")

  /**
   * This one instance reads and writes creditDeductionAmount, offerAmount, productAmount,
   * receivableAmount and totalAmount.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "creditDeductionAmount")

  private val haveCouponAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "haveCoupon")

  private val orderNoAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "orderNo")

  private val statusAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "status")

  private val typeAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "type")

  public override fun fromJson(reader: JsonReader): ExpressList {
    var expressList: List<ExpressBean>? = null
    var canUseCredit: Boolean? = null
    var creditDeductionAmount: Double? = null
    var haveCoupon: Boolean? = null
    var offerAmount: Double? = null
    var orderNo: String? = null
    var productAmount: Double? = null
    var receivableAmount: Double? = null
    var status: String? = null
    var totalAmount: Double? = null
    var type: Int? = null
    // Only expressList, canUseCredit and status can legally receive null, so only they need flags.
    // For every other field, a null local after the loop means the key never appeared.
    var expressListSet: Boolean = false
    var canUseCreditSet: Boolean = false
    var statusSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          expressList = expressListAdapter.fromJson(reader)
          expressListSet = true
        }
        1 -> {
          canUseCredit = canUseCreditAdapter.fromJson(reader)
          canUseCreditSet = true
        }
        2 -> {
          creditDeductionAmount = doubleAdapter.fromJson(reader)
          // If the value is JSON null, Util.unexpectedNull builds an exception naming the field
          // and the reader's path, and parsing stops instead of storing null.
          if (creditDeductionAmount == null) {
            throw Util.unexpectedNull("creditDeductionAmount", "creditDeductionAmount", reader)
          }
        }
        3 -> {
          haveCoupon = haveCouponAdapter.fromJson(reader)
          if (haveCoupon == null) {
            throw Util.unexpectedNull("haveCoupon", "haveCoupon", reader)
          }
        }
        4 -> {
          offerAmount = doubleAdapter.fromJson(reader)
          if (offerAmount == null) {
            throw Util.unexpectedNull("offerAmount", "offerAmount", reader)
          }
        }
        5 -> {
          orderNo = orderNoAdapter.fromJson(reader)
          if (orderNo == null) {
            throw Util.unexpectedNull("orderNo", "orderNo", reader)
          }
        }
        6 -> {
          productAmount = doubleAdapter.fromJson(reader)
          if (productAmount == null) {
            throw Util.unexpectedNull("productAmount", "productAmount", reader)
          }
        }
        7 -> {
          receivableAmount = doubleAdapter.fromJson(reader)
          if (receivableAmount == null) {
            throw Util.unexpectedNull("receivableAmount", "receivableAmount", reader)
          }
        }
        8 -> {
          status = statusAdapter.fromJson(reader)
          // status has no null check, so {"status":null} stores null instead of keeping the
          // default.
          statusSet = true
        }
        9 -> {
          totalAmount = doubleAdapter.fromJson(reader)
          if (totalAmount == null) {
            throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
          }
        }
        10 -> {
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from a new ExpressList means that for any key absent from the input, the value set
    // by the constructor survives.
    val result = ExpressList().apply {
      if (expressListSet) {
        this.expressList = expressList
      }
      if (canUseCreditSet) {
        this.canUseCredit = canUseCredit
      }
      // The elvis falls back to the current value when the key was absent. Input without
      // creditDeductionAmount leaves the default in place, while {"creditDeductionAmount":5.0}
      // sets 5.0.
      this.creditDeductionAmount = creditDeductionAmount ?: this.creditDeductionAmount
      this.haveCoupon = haveCoupon ?: this.haveCoupon
      this.offerAmount = offerAmount ?: this.offerAmount
      this.orderNo = orderNo ?: this.orderNo
      this.productAmount = productAmount ?: this.productAmount
      this.receivableAmount = receivableAmount ?: this.receivableAmount
      if (statusSet) {
        this.status = status
      }
      this.totalAmount = totalAmount ?: this.totalAmount
      this.type = type ?: this.type
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, `value`: ExpressList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eleven keys are written in the same order as options, whether or not they appeared when
    // the object was read.
    writer.beginObject()
    writer.name("expressList")
    expressListAdapter.toJson(writer, value.expressList)
    writer.name("canUseCredit")
    canUseCreditAdapter.toJson(writer, value.canUseCredit)
    writer.name("creditDeductionAmount")
    doubleAdapter.toJson(writer, value.creditDeductionAmount)
    writer.name("haveCoupon")
    haveCouponAdapter.toJson(writer, value.haveCoupon)
    writer.name("offerAmount")
    doubleAdapter.toJson(writer, value.offerAmount)
    writer.name("orderNo")
    orderNoAdapter.toJson(writer, value.orderNo)
    writer.name("productAmount")
    doubleAdapter.toJson(writer, value.productAmount)
    writer.name("receivableAmount")
    doubleAdapter.toJson(writer, value.receivableAmount)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("totalAmount")
    doubleAdapter.toJson(writer, value.totalAmount)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OrderStatusBean.ExpressList").append(')')
  }
}
