/*
 * Converts between a JSON object and VipProd with Moshi. fromJson reads keys in any order,
 * matching them against options by index into local nullable holders. It then builds VipProd with
 * its primary constructor, or, when alipayZqFlag was absent, through a reflectively found
 * default-argument constructor cached in constructorRef. Required keys that are missing or hold
 * JSON null raise errors naming the property, and unknown keys are skipped. toJson writes all
 * seven properties in a fixed order using the same delegate adapters.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipProdJsonAdapter(moshi: Moshi) : JsonAdapter<VipProd>() {
    /**
     * Each name's index here is the value selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vipName", "salePrice",
        "marketPrice", "productSkuId", "isSelect", "copyWriting", "alipayZqFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "vipName")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "salePrice")

    /**
     * The boxed Float type lets a JSON null decode to null instead of raising an error.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(),
        "marketPrice")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "productSkuId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(),
        "copyWriting")

    /**
     * Filled on first use; concurrent first calls may each look the constructor up, and whichever
     * stores last is kept, which is harmless since both find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<VipProd>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("VipProd").append(')') }

    override fun fromJson(reader: JsonReader): VipProd {
        var vipName: String? = null
        var salePrice: Float? = null
        var marketPrice: Float? = null
        var productSkuId: Int? = null
        var isSelect: Int? = null
        var copyWriting: String? = null
        // Starts at 0 only so it can be passed along; the bitmask decides whether this value or
        // VipProd's declared default is used.
        var alipayZqFlag: Int = 0
        // Bit 6 is cleared once alipayZqFlag has been read.
        var mask0 = -1

        reader.beginObject()
        // A key that appears twice overwrites the earlier value, since each branch simply assigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key holding JSON null fails here with unexpectedNull, while an absent
                // key is caught later by missingProperty.
                0 -> vipName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("vipName", "vipName", reader)
                1 -> salePrice = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("salePrice", "salePrice", reader)
                2 -> marketPrice = nullableFloatAdapter.fromJson(reader)
                3 -> productSkuId = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("productSkuId", "productSkuId", reader)
                4 -> isSelect = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isSelect", "isSelect", reader)
                5 -> copyWriting = nullableStringAdapter.fromJson(reader)
                6 -> {
                    alipayZqFlag = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("alipayZqFlag", "alipayZqFlag", reader)
                    // Clearing bit 6 moves mask0 from -1 to -65, marking alipayZqFlag as supplied.
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -65 means alipayZqFlag was read, so every value is known and the primary constructor can
        // be called directly.
        if (mask0 == -65) {
            return VipProd(
                vipName = vipName ?: throw Util.missingProperty("vipName", "vipName", reader),
                salePrice = salePrice ?: throw Util.missingProperty("salePrice", "salePrice", reader),
                marketPrice = marketPrice,
                productSkuId = productSkuId ?: throw Util.missingProperty("productSkuId", "productSkuId", reader),
                isSelect = isSelect ?: throw Util.missingProperty("isSelect", "isSelect", reader),
                copyWriting = copyWriting,
                alipayZqFlag = alipayZqFlag,
            )
        }
        // alipayZqFlag was absent: use the synthetic constructor so its default value applies.
        val localConstructor: Constructor<VipProd> = this.constructorRef
            ?: VipProd::class.java.getDeclaredConstructor(
                String::class.java,
                Float::class.javaPrimitiveType,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing mask0 keeps bit 6 set, which tells Kotlin's default-argument constructor to
        // substitute the declared default for alipayZqFlag; the final null fills the marker
        // parameter.
        return localConstructor.newInstance(
            vipName ?: throw Util.missingProperty("vipName", "vipName", reader),
            salePrice ?: throw Util.missingProperty("salePrice", "salePrice", reader),
            marketPrice,
            productSkuId ?: throw Util.missingProperty("productSkuId", "productSkuId", reader),
            isSelect ?: throw Util.missingProperty("isSelect", "isSelect", reader),
            copyWriting,
            alipayZqFlag,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: VipProd?) {
        // Null objects are rejected here, and callers that need null output must wrap the adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vipName")
        stringAdapter.toJson(writer, value.vipName)
        writer.name("salePrice")
        floatAdapter.toJson(writer, value.salePrice)
        // With a null marketPrice, whether this name appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("marketPrice")
        nullableFloatAdapter.toJson(writer, value.marketPrice)
        writer.name("productSkuId")
        intAdapter.toJson(writer, value.productSkuId)
        writer.name("isSelect")
        intAdapter.toJson(writer, value.isSelect)
        writer.name("copyWriting")
        nullableStringAdapter.toJson(writer, value.copyWriting)
        writer.name("alipayZqFlag")
        intAdapter.toJson(writer, value.alipayZqFlag)
        writer.endObject()
    }
}
