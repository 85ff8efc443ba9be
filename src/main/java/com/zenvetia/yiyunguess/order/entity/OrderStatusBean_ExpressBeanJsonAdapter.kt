/*
 * Converts an ExpressBean to and from a JSON object with two string fields, expressCompany and
 * expressNo, and one String adapter reads and writes both. fromJson gathers values into locals and
 * copies each one onto a new ExpressBean only if its key appeared, so a missing key keeps the
 * value the ExpressBean constructor set. toJson always writes both keys.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean.ExpressBean

import kotlin.collections.emptySet

public class OrderStatusBean_ExpressBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ExpressBean>() {
  /**
   * The position of each name is the number selectName returns and that the when branches below
   * match: 0 is expressCompany and 1 is expressNo.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("expressCompany", "expressNo")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "expressCompany")

  public override fun fromJson(reader: JsonReader): ExpressBean {
    var expressCompany: String? = null
    var expressNo: String? = null
    // These flags tell a key sent as JSON null apart from a missing key: {"expressNo":null}
    // assigns null, while {} leaves expressNo at its default.
    var expressCompanySet: Boolean = false
    var expressNoSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          expressCompany = stringAdapter.fromJson(reader)
          expressCompanySet = true
        }
        1 -> {
          expressNo = stringAdapter.fromJson(reader)
          expressNoSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, so input that fails to parse never yields a partly
    // filled ExpressBean.
    val result = ExpressBean().apply {
      if (expressCompanySet) {
        this.expressCompany = expressCompany
      }
      if (expressNoSet) {
        this.expressNo = expressNo
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, `value`: ExpressBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expressCompany")
    stringAdapter.toJson(writer, value.expressCompany)
    writer.name("expressNo")
    stringAdapter.toJson(writer, value.expressNo)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OrderStatusBean.ExpressBean").append(')')
  }
}
