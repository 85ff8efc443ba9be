/*
 * Reads and writes VipInfo JSON. fromJson gathers each known key into a nullable local, skips
 * unknown keys, then builds the object. vipList and vipService are required: an explicit JSON null
 * fails with unexpectedNull while reading, and a missing key fails with missingProperty when the
 * object is built. expireDate and memberName may be null or absent. toJson writes all four names
 * in a fixed order.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VipInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VipInfo>() {

    /**
     * Indices 0 to 3 here map to the branches of the when in fromJson, so the two must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "expireDate",
        "memberName",
        "vipList",
        "vipService"
    )
    /**
     * This one adapter serves both expireDate and memberName, because both are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "expireDate"
    )
    private val vipListAdapter: JsonAdapter<List<VipProd>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, VipProd::class.java),
        emptySet(),
        "vipList"
    )
    private val vipServiceAdapter: JsonAdapter<List<VipIntro>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, VipIntro::class.java),
        emptySet(),
        "vipService"
    )

    /**
     * The capacity 29 is 21 for "GeneratedJsonAdapter(", 7 for "VipInfo" and 1 for ")".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("VipInfo").append(')')
    }


    override fun fromJson(reader: JsonReader): VipInfo {
        var expireDate: String? = null
        var memberName: String? = null
        var vipList: List<VipProd>? = null
        var vipService: List<VipIntro>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> expireDate = stringAdapter.fromJson(reader)
                1 -> memberName = stringAdapter.fromJson(reader)
                // A "vipList": null value fails here at once with the reader's path. A missing key
                // is caught later, at construction.
                2 -> vipList = vipListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "vipList", "vipList", reader
                )
                3 -> vipService = vipServiceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "vipService", "vipService", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and value of an unknown key keeps the loop on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted for either list; only a null or absent list throws.
        return VipInfo(
            expireDate = expireDate,
            memberName = memberName,
            vipList = vipList ?: throw Util.missingProperty("vipList", "vipList", reader),
            vipService = vipService ?: throw Util.missingProperty("vipService",
                "vipService", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipInfo?) {
        // A null value throws instead of producing JSON null; wrapping with nullSafe gives null
        // handling.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expireDate")
        stringAdapter.toJson(writer, value_.expireDate)
        writer.name("memberName")
        stringAdapter.toJson(writer, value_.memberName)
        writer.name("vipList")
        vipListAdapter.toJson(writer, value_.vipList)
        writer.name("vipService")
        vipServiceAdapter.toJson(writer, value_.vipService)
        writer.endObject()
    }
}
