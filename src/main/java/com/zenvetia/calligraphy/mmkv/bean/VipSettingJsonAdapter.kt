/*
 * Converts VipSetting to and from a JSON object whose names match its properties, delegating
 * values to Moshi's String, Int and boxed Boolean adapters. fromJson accepts names in any order,
 * skips unknown names, and then calls the constructor directly. No default-argument constructor is
 * needed because VipSetting declares no defaults, so absent nullable properties simply become
 * null. skuId is the only property that must appear with a non-null value.
 */
package com.zenvetia.calligraphy.mmkv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * GeneratedJsonAdapter for [VipSetting]
 */
public class VipSettingJsonAdapter(moshi: Moshi) : JsonAdapter<VipSetting>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vipIconUrl", "nonVipIconUrl",
            "skuId", "memberName", "isConfigVipProduct")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "vipIconUrl")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "skuId")
    /**
     * javaObjectType requests java.lang.Boolean rather than the primitive, so JSON null can map to
     * a null isConfigVipProduct.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "isConfigVipProduct")

    override fun fromJson(reader: JsonReader): VipSetting {
        var vipIconUrl: String? = null
        var nonVipIconUrl: String? = null
        // If the name never appears, this stays null and the constructor call throws
        // missingProperty; a present but null value throws unexpectedNull in its branch instead.
        var skuId: Int? = null
        var memberName: String? = null
        var isConfigVipProduct: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vipIconUrl = stringAdapter.fromJson(reader)
                1 -> nonVipIconUrl = stringAdapter.fromJson(reader)
                2 -> skuId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skuId",
                        "skuId", reader)
                3 -> memberName = stringAdapter.fromJson(reader)
                4 -> isConfigVipProduct = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VipSetting(
                vipIconUrl = vipIconUrl,
                nonVipIconUrl = nonVipIconUrl,
                skuId = skuId ?: throw Util.missingProperty("skuId", "skuId", reader),
                memberName = memberName,
                isConfigVipProduct = isConfigVipProduct
        )
    }

    /**
     * Writes all five names in a fixed declaration order, whatever order fromJson read them in.
     */
    override fun toJson(writer: JsonWriter, value_: VipSetting?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vipIconUrl")
        stringAdapter.toJson(writer, value_.vipIconUrl)
        writer.name("nonVipIconUrl")
        stringAdapter.toJson(writer, value_.nonVipIconUrl)
        writer.name("skuId")
        intAdapter.toJson(writer, value_.skuId)
        writer.name("memberName")
        stringAdapter.toJson(writer, value_.memberName)
        writer.name("isConfigVipProduct")
        booleanAdapter.toJson(writer, value_.isConfigVipProduct)
        writer.endObject()
    }

    /**
     * The capacity 32 is the exact length of "GeneratedJsonAdapter(VipSetting)".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("VipSetting").append(')')
    }
}
