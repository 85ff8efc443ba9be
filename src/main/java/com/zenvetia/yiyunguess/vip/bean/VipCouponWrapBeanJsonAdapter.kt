/*
 * Converts VipCouponWrapBean to and from JSON with Moshi. fromJson matches the keys
 * "totalCouponAmount" and "couponList" by index and hands each value to a field adapter that is
 * resolved once in the constructor. Any field absent from the input stays null. toJson writes both
 * names in a fixed order.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class VipCouponWrapBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VipCouponWrapBean>() {
    /**
     * The index order here must match the branches in fromJson: 0 is totalCouponAmount and 1 is
     * couponList.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalCouponAmount",
            "couponList")

    /**
     * The boxed Float type lets a JSON null amount come through as a Kotlin null.
     */
    private val totalCouponAmountAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "totalCouponAmount")

    private val couponListAdapter: JsonAdapter<List<VipCouponBean>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, VipCouponBean::class.java),
            emptySet(), "couponList")

    /**
     * The capacity 39 is the exact output length: 21 for "GeneratedJsonAdapter(", 17 for
     * "VipCouponWrapBean" and 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("VipCouponWrapBean").append(')')
    }

    override fun fromJson(reader: JsonReader): VipCouponWrapBean {
        var totalCouponAmount: Float? = null
        var couponList: List<VipCouponBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalCouponAmount = totalCouponAmountAdapter.fromJson(reader)
                1 -> couponList = couponListAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key, so unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is checked for presence, so an empty object {} yields a bean with both fields
        // null.
        return VipCouponWrapBean(
                totalCouponAmount = totalCouponAmount,
                couponList = couponList
        )
    }

    override fun toJson(writer: JsonWriter, value: VipCouponWrapBean?) {
        // Null is rejected instead of being written as JSON null; callers that need nulls use the
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalCouponAmount")
        totalCouponAmountAdapter.toJson(writer, value.totalCouponAmount)
        writer.name("couponList")
        couponListAdapter.toJson(writer, value.couponList)
        writer.endObject()
    }
}
