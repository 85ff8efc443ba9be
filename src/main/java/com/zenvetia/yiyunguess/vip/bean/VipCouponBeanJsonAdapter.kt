/*
 * Converts VipCouponBean to and from JSON with Moshi. fromJson reads couponAmount, couponId,
 * couponUsage and hasStatus into locals and marks in mask0 whether hasStatus arrived. It then
 * calls either the plain constructor or a cached reflected constructor that fills in hasStatus's
 * default. toJson emits the four fields in the same order as options. Unlike the mall coupon
 * adapter, this one requires couponAmount to be present and non-null.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipCouponBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VipCouponBean>() {
    /**
     * Positions 0 to 3 of these names are the branch labels in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("couponAmount", "couponId",
            "couponUsage", "hasStatus")

    /**
     * Float::class.java is the primitive float class; the fromJson branch also throws on a null
     * result, so couponAmount can never end up null.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            emptySet(), "couponAmount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "couponId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "couponUsage")

    /**
     * Used only for hasStatus.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "hasStatus")

    @Volatile
    private var constructorRef: Constructor<VipCouponBean>? = null

    /**
     * 35 is the length of "GeneratedJsonAdapter(VipCouponBean)".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("VipCouponBean").append(')') }

    override fun fromJson(reader: JsonReader): VipCouponBean {
        var couponAmount: Float? = null
        var couponId: Int? = null
        var couponUsage: String? = null
        // hasStatus starts false and is passed on as read only when its mask bit shows it was
        // present.
        var hasStatus: Boolean = false
        // -1 sets every bit; bit 3 stands for hasStatus, the fourth constructor parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // couponAmount, couponId and hasStatus throw on an explicit JSON null; only
                    // couponUsage accepts null.
                    couponAmount = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponAmount",
                            "couponAmount", reader)
                }
                1 -> {
                    couponId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponId",
                            "couponId", reader)
                }
                2 -> couponUsage = stringAdapter.fromJson(reader)
                3 -> {
                    hasStatus = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasStatus",
                            "hasStatus", reader)
                    // 0x00000008 is bit 3, so mask0 drops to 0xFFFFFFF7 once hasStatus has been
                    // read.
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"couponAmount":5,"couponId":2,"hasStatus":true} clears bit 3, the test passes
        // and the ordinary constructor receives true; without hasStatus, mask0 stays -1 and the
        // reflective path runs.
        if (mask0 == 0xfffffff7.toInt()) {
            return VipCouponBean(
                    couponAmount = couponAmount ?: throw Util.missingProperty("couponAmount",
                            "couponAmount", reader),
                    couponId = couponId ?: throw Util.missingProperty("couponId", "couponId", reader),
                    couponUsage = couponUsage,
                    hasStatus = hasStatus
            )
        } else {
            // The constructor is cached after the first lookup. The types float, int, String and
            // boolean, followed by the mask and Util.DEFAULT_CONSTRUCTOR_MARKER, must mirror VipCouponBean's constructor.
            val localConstructor = this.constructorRef ?:
                    VipCouponBean::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // With bit 3 set, the defaults constructor ignores the false passed for hasStatus and
            // applies its declared default; a missing couponAmount or couponId still throws here.
            return localConstructor.newInstance(
                    couponAmount ?: throw Util.missingProperty("couponAmount", "couponAmount", reader),
                    couponId ?: throw Util.missingProperty("couponId", "couponId", reader),
                    couponUsage,
                    hasStatus,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes the four names in options order, and hasStatus is written even when it holds false.
     */
    override fun toJson(writer: JsonWriter, value_: VipCouponBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("couponAmount")
        floatAdapter.toJson(writer, value_.couponAmount)
        writer.name("couponId")
        intAdapter.toJson(writer, value_.couponId)
        writer.name("couponUsage")
        stringAdapter.toJson(writer, value_.couponUsage)
        writer.name("hasStatus")
        booleanAdapter.toJson(writer, value_.hasStatus)
        writer.endObject()
    }
}
