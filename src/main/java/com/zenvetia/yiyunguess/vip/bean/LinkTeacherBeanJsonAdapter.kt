/*
 * Converts LinkTeacherBean to and from a JSON object with Moshi. fromJson matches each key against
 * the four names in options, reads the value with the shared nullable string adapter, and builds
 * the bean once the object ends. toJson writes all four keys in the same order, including null
 * values.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkTeacherBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkTeacherBean>() {
    /**
     * The index of each name here is the branch number used in fromJson, so the two must stay in
     * step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("originId", "pagePath", "imUserId", "nickname")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "originId")

    override fun fromJson(reader: JsonReader): LinkTeacherBean {
        var originId: String? = null
        var pagePath: String? = null
        var imUserId: String? = null
        var nickname: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key listed twice keeps its last value, and a key that never appears leaves its
            // field null, so missing fields do not cause an error.
            when (reader.selectName(options)) {
                0 -> originId = stringAdapter.fromJson(reader)
                1 -> pagePath = stringAdapter.fromJson(reader)
                2 -> imUserId = stringAdapter.fromJson(reader)
                3 -> nickname = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their whole value, whether it is
                    // nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinkTeacherBean(
            originId = originId,
            pagePath = pagePath,
            imUserId = imUserId,
            nickname = nickname
        )
    }

    override fun toJson(writer: JsonWriter, value: LinkTeacherBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("originId")
        stringAdapter.toJson(writer, value.originId)
        writer.name("pagePath")
        stringAdapter.toJson(writer, value.pagePath)
        writer.name("imUserId")
        stringAdapter.toJson(writer, value.imUserId)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LinkTeacherBean").append(')')
    }
}
