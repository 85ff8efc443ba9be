/*
 * Reads and writes UserVipWrap as a JSON object with the keys memberSettings and memberVipVos,
 * handing each list to a Moshi adapter for a List of that element type. Reading fills two nullable
 * locals as names match and skips unknown names. The object is built only after the JSON object
 * ends, so both keys are required and a JSON null for either is rejected.
 */
package com.zenvetia.calligraphy.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import com.zenvetia.calligraphy.mmkv.bean.VipSetting

class UserVipWrapJsonAdapter(moshi: Moshi) : JsonAdapter<UserVipWrap>() {
    private val options: JsonReader.Options = JsonReader.Options.of("memberSettings", "memberVipVos")

    private val memberSettingsAdapter: JsonAdapter<List<VipSetting>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, VipSetting::class.java),
            emptySet(), "memberSettings")

    private val memberVipVosAdapter: JsonAdapter<List<VipWithUserId>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, VipWithUserId::class.java),
            emptySet(), "memberVipVos")

    override fun fromJson(reader: JsonReader): UserVipWrap {
        var memberSettings: List<VipSetting>? = null
        var memberVipVos: List<VipWithUserId>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 or 1 for the names in options and -1 for any other key, which
            // falls to the else branch.
            when (reader.selectName(options)) {
                0 -> memberSettings =
                        memberSettingsAdapter.fromJson(reader) ?: throw unexpectedNull("memberSettings",
                            "memberSettings", reader)
                1 -> memberVipVos =
                        memberVipVosAdapter.fromJson(reader) ?: throw unexpectedNull("memberVipVos",
                            "memberVipVos", reader)
                else -> {
                    // Skipping the name and then the value discards an unknown key together with
                    // its whole value, nested or not, so extra fields in the payload are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null and throws missingProperty here; a
        // key that appears twice keeps the last value read.
        return UserVipWrap(
                memberSettings = memberSettings ?: throw missingProperty("memberSettings",
                        "memberSettings", reader),
                memberVipVos = memberVipVos ?: throw missingProperty("memberVipVos",
                        "memberVipVos", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserVipWrap?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("memberSettings")
        memberSettingsAdapter.toJson(writer, value.memberSettings)
        writer.name("memberVipVos")
        memberVipVosAdapter.toJson(writer, value.memberVipVos)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 33 equals the length of the string built below.
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("UserVipWrap").append(')')
        return sb.toString()
    }
}
