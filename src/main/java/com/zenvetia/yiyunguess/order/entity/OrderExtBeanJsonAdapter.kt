/*
 * Reads and writes OrderExtBean as JSON with Moshi. fromJson records in a bitmask which of the
 * four keys it saw. If all four were present it calls the primary constructor; otherwise it calls
 * the Kotlin default-argument constructor through reflection, so missing properties get their
 * declared defaults. toJson always writes the four properties in a fixed order.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class OrderExtBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderExtBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("courseId", "courseType", "psyId",
      "siteId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "courseId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "courseType")

  @Volatile
  private var constructorRef: Constructor<OrderExtBean>? = null

  override fun fromJson(reader: JsonReader): OrderExtBean {
    var courseId: String? = null
    var courseType: Int? = null
    var psyId: Int? = null
    var siteId: Int? = null
    reader.beginObject()
    // The mask starts with every bit set, and clearing bit n marks the n-th option as present; for
    // example, seeing only courseId and siteId gives -1 & ~1 & ~8 = 0xfffffff6.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          courseId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          courseType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          psyId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          siteId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 are all cleared, so every property was supplied and no default
    // is needed.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return OrderExtBean(
          courseId = courseId,
          courseType = courseType,
          psyId = psyId,
          siteId = siteId
      )
    }
    // Some parameters are missing, so use the synthetic constructor that applies their defaults
    val localConstructor: Constructor<OrderExtBean> = this.constructorRef ?:
        OrderExtBean::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in the mask tell the constructor which arguments to replace with defaults, and the
    // trailing null fills the marker parameter; with 0xfffffff6, courseType and psyId take their
    // defaults.
    return localConstructor.newInstance(
        courseId,
        courseType,
        psyId,
        siteId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderExtBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseId")
    stringAdapter.toJson(writer, value_.courseId)
    writer.name("courseType")
    nullableIntAdapter.toJson(writer, value_.courseType)
    writer.name("psyId")
    nullableIntAdapter.toJson(writer, value_.psyId)
    writer.name("siteId")
    nullableIntAdapter.toJson(writer, value_.siteId)
    writer.endObject()
  }

  /**
   * The capacity of 34 is the exact length: 21 characters for the prefix, 12 for the type name and
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(34) {append("GeneratedJsonAdapter(").append("OrderExtBean").append(')') }
}
