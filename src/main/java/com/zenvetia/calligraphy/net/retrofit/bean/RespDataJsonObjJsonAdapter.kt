/*
 * Reads and writes RespDataJsonObj as a JSON object with the keys code, data and msgDetail, where
 * data is parsed by the JSONObject adapter that the given Moshi provides. fromJson collects values
 * in one pass and skips unknown keys. It constructs the result from code and data, then assigns
 * msgDetail afterwards, and only if the key appeared.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import org.json.JSONObject

class RespDataJsonObjJsonAdapter(moshi: Moshi) : JsonAdapter<RespDataJsonObj>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msgDetail")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val nullableJSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(JSONObject::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msgDetail")

    override fun fromJson(reader: JsonReader): RespDataJsonObj {
        reader.beginObject()
        var code: Int? = null
        var data: JSONObject? = null
        var msgDetail: String? = null
        var msgDetailSet = false

        // Keys may come in any order; a repeated key overwrites the earlier value, and an absent
        // code or data stays null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName();reader.skipValue() }
                0 -> { code = nullableIntAdapter.fromJson(reader)
                }
                1 -> { data = nullableJSONObjectAdapter.fromJson(reader)
                }
                2 -> { msgDetail = nullableStringAdapter.fromJson(reader)
                    msgDetailSet = true
                }
            }
        }
        reader.endObject()
        val result: RespDataJsonObj = RespDataJsonObj(
            code = code,
            data = data,
        )
        // msgDetail is not a constructor argument, so it is set only when present, keeping the
        // constructed value otherwise.
        if (msgDetailSet) {
            result.msgDetail = msgDetail
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RespDataJsonObj?) {
        // A null value throws; wrap in nullSafe() to write nulls.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("data")
        nullableJSONObjectAdapter.toJson(writer, value_.data)
        writer.name("msgDetail")
        nullableStringAdapter.toJson(writer, value_.msgDetail)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"RespDataJsonObj"})"
}
