/*
 * Converts between a JSON object and WxPayParams, whose properties are all non-null strings.
 * fromJson collects the seven known keys in any order and skips unknown ones. It then creates
 * WxPayParams with its no-argument constructor and overwrites only the properties whose keys were
 * present, so absent keys keep the class's initial values. toJson writes all seven properties in
 * alphabetical key order.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WxPayParamsJsonAdapter(moshi: Moshi) : JsonAdapter<WxPayParams>() {
    /**
     * Index order here must match the branches in fromJson, which rely on the positions selectName
     * returns.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "nonceStr",
        "packageValue", "partnerId", "prepayId", "sign", "timeStamp")

    /**
     * A single non-null String adapter serves every property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "appId")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("WxPayParams").append(')') }

    override fun fromJson(reader: JsonReader): WxPayParams {
        var appId: String? = null
        var nonceStr: String? = null
        var packageValue: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var sign: String? = null
        // A null local means its key never appeared; no key is required, so none of them triggers
        // missingProperty.
        var timeStamp: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with JSON null raises unexpectedNull, even though the property has
                // an initial value to fall back on.
                0 -> appId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("appId", "appId", reader)
                1 -> nonceStr = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("nonceStr", "nonceStr", reader)
                2 -> packageValue = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("packageValue", "packageValue", reader)
                3 -> partnerId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("partnerId", "partnerId", reader)
                4 -> prepayId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prepayId", "prepayId", reader)
                5 -> sign = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sign", "sign", reader)
                6 -> timeStamp = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves null in its local, so the elvis keeps the value from WxPayParams'
        // own initializer; for example, JSON with only appId yields an object whose other six
        // properties are unchanged.
        return WxPayParams().apply {
            this.appId = appId ?: this.appId
            this.nonceStr = nonceStr ?: this.nonceStr
            this.packageValue = packageValue ?: this.packageValue
            this.partnerId = partnerId ?: this.partnerId
            this.prepayId = prepayId ?: this.prepayId
            this.sign = sign ?: this.sign
            this.timeStamp = timeStamp ?: this.timeStamp
        }
    }

    override fun toJson(writer: JsonWriter, value: WxPayParams?) {
        // Null input throws; use nullSafe to write JSON null for a missing object.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        // Only the seven declared properties are written, even when value is an instance of a
        // subclass, since WxPayParams is open.
        stringAdapter.toJson(writer, value.appId)
        writer.name("nonceStr")
        stringAdapter.toJson(writer, value.nonceStr)
        writer.name("packageValue")
        stringAdapter.toJson(writer, value.packageValue)
        writer.name("partnerId")
        stringAdapter.toJson(writer, value.partnerId)
        writer.name("prepayId")
        stringAdapter.toJson(writer, value.prepayId)
        writer.name("sign")
        stringAdapter.toJson(writer, value.sign)
        writer.name("timeStamp")
        stringAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
