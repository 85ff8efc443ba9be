/*
 * Converts between JSON objects with "code" and "des" keys and MemberType values through Moshi.
 * fromJson reads both fields in any key order and builds the value only at the end, so both keys
 * are required. toJson writes them back in a fixed order, using the same delegate adapters that
 * init builds once.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberTypeJsonAdapter(moshi: Moshi) : JsonAdapter<MemberType>() {

  private val intAdapter: JsonAdapter<Int>

  private val stringAdapter: JsonAdapter<String>

  private val options: JsonReader.Options = JsonReader.Options.of("code", "des")

  init {
    intAdapter = moshi.adapter(Int::class.java, emptySet(), "code")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "des")
  }

  override fun fromJson(reader: JsonReader): MemberType {
    var code: Int? = null
    var des: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options: 0 for "code", 1 for "des", or
      // -1 for any other key; if a key repeats, the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          des = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("des", "des", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and missingProperty is thrown here.
    return MemberType(
      code ?: throw Util.missingProperty("code", "code", reader),
      des ?: throw Util.missingProperty("des", "des", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MemberType?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("des")
    stringAdapter.toJson(writer, value.des)
    writer.endObject()
  }

  override fun toString(): String =
    StringBuilder(32).append("GeneratedJsonAdapter(").append("MemberType").append(')').toString()
}
