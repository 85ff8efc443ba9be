/*
 * Reads and writes VipIntro JSON. imageUrl and imageType are required: a JSON null fails with
 * unexpectedNull while reading, and an absent key fails with missingProperty at construction.
 * targetUrl and targetType are optional and stay null when missing. Unknown keys are skipped.
 * toJson emits all four names in declaration order.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipIntroJsonAdapter(moshi: Moshi) : JsonAdapter<VipIntro>() {

    /**
     * The position of each name is its branch index in fromJson: imageUrl is 0 and imageType is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "imageUrl", "targetUrl", "targetType",
        "imageType"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "imageUrl"
    )

    /**
     * Both string adapters resolve for String; the separate field keeps the required imageUrl path
     * apart from the optional targetUrl and targetType path.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "targetUrl"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "imageType"
    )


    /**
     * The capacity 30 is 21 for "GeneratedJsonAdapter(", 8 for "VipIntro" and 1 for ")".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("VipIntro").append(')')
    }

    override fun fromJson(reader: JsonReader): VipIntro {
        var imageUrl: String? = null
        var targetUrl: String? = null
        var targetType: String? = null
        // A nullable local lets an absent imageType be told apart from 0 when the object is built.
        var imageType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "imageUrl": null fails here, during reading, before any later keys
                // are consumed.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageUrl", "imageUrl", reader
                )
                1 -> targetUrl = nullableStringAdapter.fromJson(reader)
                2 -> targetType = nullableStringAdapter.fromJson(reader)
                3 -> imageType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageType", "imageType", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and value are both skipped so the next iteration starts at a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An input such as {"imageUrl":"a"} reaches this point with imageType still null and
        // throws missingProperty for imageType.
        return VipIntro(
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl",
                "imageUrl", reader),
            targetUrl = targetUrl,
            targetType = targetType,
            imageType = imageType ?: throw Util.missingProperty("imageType", "imageType",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipIntro?) {
        // A null value is rejected; the nullSafe wrapper is needed to write a null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("targetUrl")
        nullableStringAdapter.toJson(writer, value_.targetUrl)
        writer.name("targetType")
        nullableStringAdapter.toJson(writer, value_.targetType)
        writer.name("imageType")
        intAdapter.toJson(writer, value_.imageType)
        writer.endObject()
    }
}
