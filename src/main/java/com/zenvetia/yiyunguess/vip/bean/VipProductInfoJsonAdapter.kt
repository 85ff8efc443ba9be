/*
 * Converts between a JSON object and VipProductInfo, reading productId as required and productNum
 * as optional. fromJson records in a bitmask whether productNum was seen. If it was not, fromJson
 * calls a reflectively found default-argument constructor, cached in constructorRef, so
 * VipProductInfo's own default applies. toJson always writes both integers.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipProductInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VipProductInfo>() {
    /**
     * selectName returns 0 for productId and 1 for productNum, matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "productNum")

    /**
     * One Int adapter serves both properties, since both are non-null integers.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "productId")

    @Volatile
    private var constructorRef: Constructor<VipProductInfo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("VipProductInfo").append(')') }

    override fun fromJson(reader: JsonReader): VipProductInfo {
        var productId: Int? = null
        var productNum: Int = 0
        // Bit 1 is cleared once productNum has been read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails immediately, while an absent productId only fails after the
                // object is closed.
                0 -> productId = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("productId", "productId", reader)
                1 -> {
                    productNum = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productNum", "productNum", reader)
                    // -1 with bit 1 cleared gives -3, the value checked after the loop.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values are known, so the primary constructor is used without reflection.
        if (mask0 == -3) {
            return VipProductInfo(
                productId = productId ?: throw
                        Util.missingProperty("productId", "productId", reader),
                productNum = productNum,
            )
        }
        // productNum was absent: use the synthetic constructor so its default value applies.
        val localConstructor: Constructor<VipProductInfo> = this.constructorRef
            ?: VipProductInfo::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // mask0 stays -1 here, so bit 1 is set and the constructor ignores the passed 0 in favour
        // of the declared productNum default.
        return localConstructor.newInstance(
            productId ?: throw Util.missingProperty("productId", "productId", reader),
            productNum,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: VipProductInfo?) {
        // Throws instead of writing JSON null; nullSafe wraps this adapter for nullable use.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        intAdapter.toJson(writer, value.productId)
        writer.name("productNum")
        intAdapter.toJson(writer, value.productNum)
        writer.endObject()
    }
}
