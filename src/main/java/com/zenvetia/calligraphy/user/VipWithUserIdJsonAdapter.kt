/*
 * Converts VipWithUserId to and from a JSON object with the keys userId and vips, using a Moshi
 * Int adapter and a List of UserVip adapter. userId must be present and non-null. vips may be
 * missing or null and then stays null, and other keys are skipped.
 */
package com.zenvetia.calligraphy.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import com.zenvetia.calligraphy.mmkv.bean.UserVip

class VipWithUserIdJsonAdapter(moshi: Moshi) : JsonAdapter<VipWithUserId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "vips")

    private val userIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "userId")

    private val vipsAdapter: JsonAdapter<List<UserVip>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, UserVip::class.java), emptySet(),
            "vips")

    override fun fromJson(reader: JsonReader): VipWithUserId {
        var userId: Int? = null
        var vips: List<UserVip>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for userId throws unexpectedNull at once, while vips just below
                // accepts null.
                0 -> userId = userIdAdapter.fromJson(reader) ?: throw unexpectedNull("userId",
                        "userId", reader)
                1 -> vips = vipsAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If userId never appeared, missingProperty is thrown only after the whole object has been
        // consumed.
        return VipWithUserId(
                userId = userId ?: throw missingProperty("userId", "userId", reader),
                vips = vips
        )
    }

    override fun toJson(writer: JsonWriter, value: VipWithUserId?) {
        // Passing a null VipWithUserId throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        userIdAdapter.toJson(writer, value.userId)
        writer.name("vips")
        vipsAdapter.toJson(writer, value.vips)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("VipWithUserId").append(')')
        return sb.toString()
    }
}
