/*
 * Converts an OrderBillBean, which maps no properties, to and from JSON. fromJson consumes one
 * JSON object, skips every key in it and returns a new OrderBillBean, while toJson always writes
 * an empty object.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean.OrderBillBean

public class OrderStatusBean_OrderBillBeanJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderBillBean>() {
  /**
   * With no names listed, selectName returns -1 for every key, so the loop below skips each one.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): OrderBillBean {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Anything inside the object is discarded, so reading {"a":1} and writing the result back
    // gives {}.
    return OrderBillBean()
  }

  public override fun toJson(writer: JsonWriter, `value`: OrderBillBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("OrderStatusBean.OrderBillBean").append(')')
  }
}
