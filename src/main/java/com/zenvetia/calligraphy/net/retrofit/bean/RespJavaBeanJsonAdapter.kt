/*
 * Converts RespJavaBean<T> to and from JSON with Moshi, using the keys rs, rsdesp, resultMessage
 * and msgDetail. resultMessage goes through an adapter for the single type argument T supplied at
 * creation. fromJson collects the known values in one pass over the object and builds the result
 * from rs, rsdesp and resultMessage. It then sets msgDetail separately. toJson writes all four
 * back under the same names.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class RespJavaBeanJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<RespJavaBean<T>>() {
    init {
        // types[0] supplies the adapter for T below, so exactly one type argument must be given.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
                "but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("rs", "rsdesp",
            "resultMessage", "msgDetail")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "rs")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "rsdesp")

    /**
     * Resolved from types[0] through the given Moshi, so resultMessage can be any type that Moshi
     * can convert.
     */
    private val resultMessageAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
            "resultMessage")

    override fun fromJson(reader: JsonReader): RespJavaBean<T>? {
        var _reader = reader
        // A key missing from the input leaves its local null, and that null goes straight into the
        // constructor.
        var rs: Int? = null
        var rsdesp: String? = null
        var resultMessage: T? = null
        var msgDetail: String? = null

        var msgDetail_set = false
        _reader.beginObject()
        while (_reader.hasNext()) {
            // Branch numbers are positions in options; -1 covers every key not listed, and both
            // its name and its value are skipped.
            when (_reader.selectName(options)) {
                0 -> rs = integerAdapter.fromJson(_reader)

                1 -> rsdesp = stringAdapter.fromJson(_reader)

                2 -> resultMessage = resultMessageAdapter.fromJson(_reader)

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
        val _result = RespJavaBean<T>(
                rs = rs,
                rsdesp = rsdesp,
                resultMessage = resultMessage
        )
        // msgDetail is set outside the constructor only when its key was read, so a missing key
        // keeps the object's own initial value.
        if (msgDetail_set) {
            _result.msgDetail = msgDetail
        }
        return _result
    }

    /**
     * Names are written in the same order as options, and every property is included even when
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: RespJavaBean<T>?) {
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
        resultMessageAdapter.toJson(_writer, value_.resultMessage)
        _writer.name("msgDetail")
        stringAdapter.toJson(_writer, value_.msgDetail)
        _writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RespJavaBean").append(')')
    }
}
