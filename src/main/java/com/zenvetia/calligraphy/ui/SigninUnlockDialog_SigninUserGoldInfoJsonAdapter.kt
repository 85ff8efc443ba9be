/*
 * Reads and writes a `SigninUnlockDialog.SigninUserGoldInfo` as a JSON object with three integer
 * fields, using Moshi. `fromJson` walks the object key by key, fills local nullable slots, then
 * builds the value. `toJson` writes all three keys in a fixed order. Both methods share one `Int`
 * adapter obtained from the `Moshi` instance at construction.
 */
package com.zenvetia.calligraphy.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SigninUnlockDialog_SigninUserGoldInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SigninUnlockDialog.SigninUserGoldInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goldNum", "todayGetNum", "todayDrawNum")

    /**
     * The same boxed `Int` adapter serves all three fields, so JSON nulls pass through as Kotlin
     * nulls.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "goldNum")

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("SigninUnlockDialog.SigninUserGoldInfo")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): SigninUnlockDialog.SigninUserGoldInfo {
        var goldNum: Int? = null
        var todayGetNum: Int? = null
        var todayDrawNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // `selectName` returns the key's index in `options`, or -1 for any other key, which is
            // skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> goldNum = intAdapter.fromJson(reader)
                1 -> todayGetNum = intAdapter.fromJson(reader)
                2 -> todayDrawNum = intAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys absent from the JSON stay null, so a `{}` input yields an object with all three
        // fields null.
        return SigninUnlockDialog.SigninUserGoldInfo(goldNum, todayGetNum, todayDrawNum)
    }

    /**
     * A null value throws instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SigninUnlockDialog.SigninUserGoldInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goldNum")
        intAdapter.toJson(writer, value_.goldNum)
        writer.name("todayGetNum")
        intAdapter.toJson(writer, value_.todayGetNum)
        writer.name("todayDrawNum")
        intAdapter.toJson(writer, value_.todayDrawNum)
        writer.endObject()
    }
}
