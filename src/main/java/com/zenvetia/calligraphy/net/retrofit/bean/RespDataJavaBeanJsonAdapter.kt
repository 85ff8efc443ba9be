/*
 * Reads and writes RespDataJavaBean<T> as a JSON object with the keys code, msg, data and
 * msgDetail. data goes through an adapter for the single type argument passed in types. fromJson
 * reads the keys in any order and skips unknown ones. It builds the result from code, msg and
 * data, then sets msgDetail only if that key was present. toJson writes all four keys in a fixed
 * order.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class RespDataJavaBeanJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<RespDataJavaBean<T>>() {
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data", "msgDetail")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * types[0] is the type bound to T, and the init check guarantees it exists, so data is decoded
     * as that concrete type.
     */
    private val nullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

    override fun fromJson(reader: JsonReader): RespDataJavaBean<T> {
        reader.beginObject()
        var code: Int? = null
        var msg: String? = null
        var data: T? = null
        var msgDetail: String? = null
        var msgDetailSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName();reader.skipValue() }
                0 -> { code = nullableIntAdapter.fromJson(reader) }
                1 -> { msg = nullableStringAdapter.fromJson(reader) }
                2 -> { data = nullableAnyAdapter.fromJson(reader) }
                3 -> { msgDetail = nullableStringAdapter.fromJson(reader); msgDetailSet = true }
            }
        }
        reader.endObject()
        // An absent code, msg or data stays null, and a key that appears twice keeps its last
        // value.
        val result: RespDataJavaBean<T> = RespDataJavaBean<T>(
            code = code,
            msg = msg,
            data = data,
        )
        // Assigning only when the key was seen leaves whatever msgDetail construction gave
        // whenever the JSON omits it.
        if (msgDetailSet) {
            result.msgDetail = msgDetail
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: RespDataJavaBean<T>?) {
        // A null value throws; wrap the adapter in nullSafe() to write nulls.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject(); writer.name("code"); nullableIntAdapter.toJson(writer, value_.code); writer.name("msg"); nullableStringAdapter.toJson(writer, value_.msg); writer.name("data"); nullableAnyAdapter.toJson(writer, value_.data); writer.name("msgDetail"); nullableStringAdapter.toJson(writer, value_.msgDetail); writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"RespDataJavaBean"})"
}
