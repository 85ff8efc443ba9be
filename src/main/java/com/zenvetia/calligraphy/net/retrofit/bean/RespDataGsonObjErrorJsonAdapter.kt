/*
 * Moshi adapter for RespDataGsonObjError. fromJson reads errorStr, myException and msgDetail in
 * any order and records in bit masks which ones arrived. The constructor is called directly when
 * both constructor fields are present; otherwise a cached reflective constructor applies the
 * Kotlin defaults. msgDetail is not a constructor parameter, so it is assigned afterwards, and
 * only if its key appeared.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RespDataGsonObjErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RespDataGsonObjError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errorStr", "myException",
      "msgDetail")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, setOf(), "errorStr")

  private val exceptionAdapter: JsonAdapter<Exception?> =
      moshi.adapter(Exception::class.java, setOf(), "myException")

  private val msgDetailAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "msgDetail")

  /**
   * Volatile, so a constructor found on one thread is visible to others; two threads may both look
   * it up, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RespDataGsonObjError>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RespDataGsonObjError").append(')') }

  override fun fromJson(reader: JsonReader): RespDataGsonObjError {
    var errorStr: String? = null
    var myException: Exception? = null
    var msgDetail: String? = null

    // Each bit of mask0 stands for a defaulted constructor parameter and is cleared when its key
    // is read; mask1 records whether msgDetail was present.
    var mask0 = -1
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for errorStr throws, because the property is non-null.
          errorStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorStr",
              "errorStr", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          myException = exceptionAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          msgDetail = msgDetailAdapter.fromJson(reader)
          mask1 = mask1 or 0x00000001
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<RespDataGsonObjError>? = constructorRef
    // 0xFFFFFFFC has bits 0 and 1 cleared, meaning both errorStr and myException were read, so no
    // defaults are needed.
    val result = if (mask0 == 0xFFFFFFFC.toInt()) {
      RespDataGsonObjError(
          errorStr = errorStr as String,
          myException = myException
      )
    } else {
      // Otherwise the reflective default-argument constructor fills the absent ones; e.g. only
      // errorStr present gives mask0 0xFFFFFFFE, so myException takes its default. The lookup
      // is cached after the first use.
      val constructor = localConstructor ?: RespDataGsonObjError::class.java.getDeclaredConstructor(
          String::class.java,
          Exception::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }
      constructor.newInstance(
          errorStr,
          myException,
          mask0,
          null
      )
    }

    // An absent msgDetail key leaves the value set during construction; a present one is copied
    // even when it is null.
    if (mask1 != 0) {
      result.msgDetail = msgDetail
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: RespDataGsonObjError?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorStr")
    stringAdapter.toJson(writer, value.errorStr)
    writer.name("myException")
    exceptionAdapter.toJson(writer, value.myException)
    writer.name("msgDetail")
    msgDetailAdapter.toJson(writer, value.msgDetail)
    writer.endObject()
  }
}
