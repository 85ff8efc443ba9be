/*
 * Converts RespString to and from JSON with Moshi, using the same four keys as the adapters above:
 * rs, rsdesp, resultMessage and msgDetail. resultMessage is held as a Gson JsonElement rather than
 * a String. fromJson reads the object in one pass and constructs the result from rs, rsdesp and
 * resultMessage. It assigns msgDetail afterwards, only when the key was present. toJson writes
 * every property back under the same names.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RespStringJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RespString>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rs", "rsdesp", "resultMessage",
      "msgDetail")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rs")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rsdesp")

  /**
   * Obtained from the given Moshi at creation, so that Moshi must provide an adapter for
   * JsonElement.
   */
  private val jsonElementAdapter: JsonAdapter<JsonElement?> = moshi.adapter(JsonElement::class.java,
      emptySet(), "resultMessage")

  override fun fromJson(reader: JsonReader): RespString? {
    var _reader = reader
    var rs: Int? = null
    var rsdesp: String? = null
    var resultMessage: JsonElement? = null
    var msgDetail: String? = null

    var msgDetail_set = false
    _reader.beginObject()
    while (_reader.hasNext()) {
      // Each branch number is a name's position in options; -1 means the key is not listed, so its
      // name and value are skipped.
      when (_reader.selectName(options)) {
        0 -> rs = integerAdapter.fromJson(_reader)

        1 -> rsdesp = stringAdapter.fromJson(_reader)

        2 -> resultMessage = jsonElementAdapter.fromJson(_reader)

        3 -> {
        msgDetail = stringAdapter.fromJson(_reader)
          msgDetail_set = true
        }

        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Any of the three keys missing from the input is passed as null here.
    val _result = RespString(
        rs = rs,
        rsdesp = rsdesp,
        resultMessage = resultMessage
    )
    // msgDetail is not a constructor argument; it is assigned only when read, so an absent key
    // keeps the object's own initial value.
    if (msgDetail_set) {
      _result.msgDetail = msgDetail
    }
    return _result
  }

  /**
   * Field names are written in options order, including properties whose value is null.
   */
  override fun toJson(writer: JsonWriter, value_: RespString?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    var _writer = writer
    _writer.beginObject()
    _writer.name("rs")
    integerAdapter.toJson(_writer, value_.rs)
    _writer.name("rsdesp")
    stringAdapter.toJson(_writer, value_.rsdesp)
    _writer.name("resultMessage")
    jsonElementAdapter.toJson(_writer, value_.resultMessage)
    _writer.name("msgDetail")
    stringAdapter.toJson(_writer, value_.msgDetail)
    _writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("RespString").append(')')
  }
}
