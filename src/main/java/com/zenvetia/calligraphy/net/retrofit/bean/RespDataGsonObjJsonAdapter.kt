/*
 * Moshi adapter for RespDataGsonObj using the wire keys code, data, msg and msgDetail. code, data
 * and msg go to the constructor. msgDetail is set afterwards only if its key was present, which
 * one mask bit tracks. toJson writes all four keys.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RespDataGsonObjJsonAdapter(moshi: Moshi) : JsonAdapter<RespDataGsonObj>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg", "msgDetail")

  private val codeAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, setOf(), "code")

  private val dataAdapter: JsonAdapter<JsonElement> = moshi.adapter(JsonElement::class.java,
      setOf(), "data")

  private val msgAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, setOf(), "msg")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RespDataGsonObj").append(')') }

  override fun fromJson(reader: JsonReader): RespDataGsonObj {
    var code: Int? = null
    var data: JsonElement? = null
    var msg: String? = null
    var msgDetail: String? = null

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key leaves code, data or msg null when the constructor is called.
        0 -> code = codeAdapter.fromJson(reader)
        1 -> data = dataAdapter.fromJson(reader)
        2 -> msg = msgAdapter.fromJson(reader)
        3 -> {
          // msgDetail is decoded with the same String adapter as msg, and clearing bit 0 marks it
          // present, which leaves mask0 at 0xFFFFFFFE.
          msgDetail = msgAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFFE.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var result = RespDataGsonObj(code = code, data = data, msg = msg)
    // Only a msgDetail key that was seen overrides the value the constructor set, so an explicit
    // null is kept but an absent key changes nothing.
    if (mask0 != 0xFFFFFFFF.toInt()) {
      result.msgDetail = msgDetail
    }
    return result


  }

  override fun toJson(writer: JsonWriter, ob: RespDataGsonObj?) {
    if (ob == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, ob.code)
    writer.name("data")
    dataAdapter.toJson(writer, ob.data)
    writer.name("msg")
    msgAdapter.toJson(writer, ob.msg)
    writer.name("msgDetail")
    msgAdapter.toJson(writer, ob.msgDetail)
    writer.endObject()

  }
}
