/*
 * Converts UploadImageBean to and from a JSON object with seven keys named after its fields.
 * fromJson reads each known key through an adapter for its type, skips unknown keys and calls the
 * constructor directly, so absent nullable fields become null. linkUrl is the one required field,
 * and the read fails if it is null or missing. toJson writes the fields in declaration order.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadImageBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UploadImageBean>() {

    /**
     * A key's position in this list is the index selectName returns, so it must match the 0 to 6
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "linkType", "linkUrl",
            "name", "ratio", "size", "width")

    /**
     * One instance is shared by height, size and width, which all decode as nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "linkType")

    /**
     * Non-null adapter for linkUrl; fromJson turns a JSON null from it into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "linkUrl")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "ratio")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UploadImageBean").append(')')
    }

    override fun fromJson(reader: JsonReader): UploadImageBean {
        reader.beginObject()
        var height: Int? = null
        var linkType: String? = null
        // Nullable here only so a missing key can be detected; the bean itself requires a value.
        var linkUrl: String? = null
        var name: String? = null
        var ratio: Double? = null
        var size: Int? = null
        var width: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> height = nullableIntAdapter.fromJson(reader)
                1 -> linkType = nullableStringAdapter.fromJson(reader)
                // An explicit null for linkUrl fails at once with unexpectedNull, before the rest
                // of the object is read.
                2 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl",
                        "linkUrl", reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> ratio = nullableDoubleAdapter.fromJson(reader)
                5 -> size = nullableIntAdapter.fromJson(reader)
                6 -> width = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadImageBean(
                height = height,
                linkType = linkType,
                linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                name = name,
                ratio = ratio,
                size = size,
                width = width
        )
    }

    /**
     * A null bean throws here instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: UploadImageBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("linkType")
        nullableStringAdapter.toJson(writer, value_.linkType)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("ratio")
        nullableDoubleAdapter.toJson(writer, value_.ratio)
        writer.name("size")
        nullableIntAdapter.toJson(writer, value_.size)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
