/*
 * Moshi adapter that turns a JSON object into a StationHomeSubBean and back. fromJson matches keys
 * against options and reads each known value with one of two delegate adapters. It records which
 * of the seven properties appeared by clearing bits in a mask. When every property was present,
 * the constructor is called directly. Otherwise a reflected defaults constructor receives the mask
 * so that missing properties take their declared defaults, and that constructor is cached in
 * constructorRef across calls. toJson always writes all seven keys in a fixed order.
 */
package com.zenvetia.calligraphy.customtab

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StationHomeSubBeanJsonAdapter(moshi: Moshi) : JsonAdapter<StationHomeSubBean>() {
    /**
     * The index order here is what selectName returns, so it must stay aligned with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("skuName", "skuStock", "thumbnail", "productSkuId", "salePrice", "marketPrice", "siteId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "skuName"
        )

    /**
     * Shared by the six integer properties, which are read and written as boxed Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "skuStock"
        )

    /**
     * Volatile so that a constructor found on one thread is visible to others; two first calls may
     * both look it up, and either result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<StationHomeSubBean>? = null

    override fun fromJson(reader: JsonReader): StationHomeSubBean {
        var skuName: String? = null
        var skuStock: Int? = null
        var thumbnail: Int? = null
        var productSkuId: Int? = null
        var salePrice: Int? = null
        var marketPrice: Int? = null
        var siteId: Int? = null
        // Starts with all bits set; bit n is cleared when the option at index n is read, even if
        // its value is null, so an explicit null still counts as present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed so the loop can continue to the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    skuName = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    skuStock = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    thumbnail = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    productSkuId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    salePrice = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    marketPrice = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    siteId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 means bits 0 to 6 are all cleared. Example: JSON with only skuName and siteId
        // leaves the mask at 0xffffffbe, so the reflective path runs.
        return if (mask == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            StationHomeSubBean(
                skuName,
                skuStock,
                thumbnail,
                productSkuId,
                salePrice,
                marketPrice,
                siteId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<StationHomeSubBean> = this.constructorRef ?:
            StationHomeSubBean::class.java.getDeclaredConstructor(
                String::class.java, Integer::class.java, Integer::class.java, Integer::class.java,
                Integer::class.java, Integer::class.java, Integer::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Passes the mask as the extra int argument and null for the marker, so each still-set
            // bit makes the matching parameter take its default.
            localConstructor.newInstance(
                skuName,
                skuStock,
                thumbnail,
                productSkuId,
                salePrice,
                marketPrice,
                siteId,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StationHomeSubBean?) {
        // Nulls are rejected here; callers that need null output must wrap the adapter with
        // nullSafe.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("skuName")
        stringAdapter.toJson(writer, value.skuName)
        writer.name("skuStock")
        nullableIntAdapter.toJson(writer, value.skuStock)
        writer.name("thumbnail")
        nullableIntAdapter.toJson(writer, value.thumbnail)
        writer.name("productSkuId")
        nullableIntAdapter.toJson(writer, value.productSkuId)
        writer.name("salePrice")
        nullableIntAdapter.toJson(writer, value.salePrice)
        writer.name("marketPrice")
        nullableIntAdapter.toJson(writer, value.marketPrice)
        writer.name("siteId")
        nullableIntAdapter.toJson(writer, value.siteId)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("StationHomeSubBean").append(')')
    }
}
