/*
 * Converts MallCouponBean to and from JSON objects with Moshi, using the nine names in options
 * both to match incoming keys and to fix the output order. fromJson gathers each field into a
 * local and tracks in mask0 whether reqStatus was seen. It then builds the bean either through the
 * ordinary constructor or through a reflected defaults constructor, which it caches in
 * constructorRef. toJson writes every field back out through the same three delegate adapters, and
 * apart from the cached constructor the adapter keeps no state between calls.
 */
package com.zenvetia.yiyunguess.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MallCouponBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MallCouponBean>() {
    /**
     * Each name's position in this list is the index selectName returns in fromJson, so reordering
     * the names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("couponAmount", "couponId",
            "couponUsage", "couponName", "couponContent", "validStartTime", "validEndTime",
            "couponStatus", "reqStatus")

    /**
     * Requested as the boxed Float type, so a JSON null for couponAmount is accepted and stored
     * without any null check in fromJson.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "couponAmount")

    /**
     * Shared by couponId, couponStatus and reqStatus.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "couponId")

    /**
     * One nullable String adapter serves all five text fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "couponUsage")

    @Volatile
    private var constructorRef: Constructor<MallCouponBean>? = null

    /**
     * The capacity 36 is exactly the length of "GeneratedJsonAdapter(MallCouponBean)", which is 21
     * + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MallCouponBean").append(')') }

    override fun fromJson(reader: JsonReader): MallCouponBean {
        // Locals start null so that a field absent from the JSON can be told apart from one that
        // was read.
        var couponAmount: Float? = null
        var couponId: Int? = null
        var couponUsage: String? = null
        var couponName: String? = null
        var couponContent: String? = null
        var validStartTime: String? = null
        var validEndTime: String? = null
        var couponStatus: Int? = null
        var reqStatus: Int = 0
        // All bits start set; bit 8 matches reqStatus, the ninth constructor parameter, and is
        // cleared only when reqStatus appears in the input.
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
                    couponAmount = floatAdapter.fromJson(reader)
                }
                1 -> {
                    // An explicit JSON null for couponId, couponStatus or reqStatus throws at
                    // once, while couponAmount and the five strings take null as-is.
                    couponId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponId",
                            "couponId", reader)
                }
                2 -> couponUsage = stringAdapter.fromJson(reader)
                3 -> couponName = stringAdapter.fromJson(reader)
                4 -> couponContent = stringAdapter.fromJson(reader)
                5 -> validStartTime = stringAdapter.fromJson(reader)
                6 -> validEndTime = stringAdapter.fromJson(reader)
                7 -> {
                    couponStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("couponStatus",
                            "couponStatus", reader)
                }
                8 -> {
                    reqStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reqStatus",
                            "reqStatus", reader)
                    // 0x00000100 is bit 8, so clearing it turns mask0 from -1 into 0xFFFFFEFF, the
                    // value tested after the loop.
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // Example: with reqStatus present, mask0 is -1 and not 0x100, which is 0xFFFFFEFF, so
        // every value is known and the ordinary constructor runs; without reqStatus mask0 stays -1
        // and the else branch runs.
        if (mask0 == 0xfffffeff.toInt()) {
            return MallCouponBean(
                    couponAmount = couponAmount,
                    couponId = couponId ?: throw Util.missingProperty("couponId", "couponId", reader),
                    couponUsage = couponUsage,
                    couponName = couponName,
                    couponContent = couponContent,
                    validStartTime = validStartTime,
                    validEndTime = validEndTime,
                    couponStatus = couponStatus ?: throw Util.missingProperty("couponStatus",
                            "couponStatus", reader),
                    reqStatus = reqStatus
            )
        } else {
            // The constructor is looked up once and cached. Two threads racing here both find the
            // same constructor, so a repeated lookup only costs time. The type list must mirror
            // MallCouponBean's parameters in order, followed by the mask and the trailing Util.DEFAULT_CONSTRUCTOR_MARKER
            // type.
            val localConstructor = this.constructorRef ?:
                    MallCouponBean::class.java.getDeclaredConstructor(Float::class.javaObjectType,
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // With bit 8 set in mask0 the defaults constructor uses reqStatus's declared default
            // rather than the local's 0; the final null fills the marker slot. A missing couponId
            // or couponStatus still throws on this path.
            return localConstructor.newInstance(
                    couponAmount,
                    couponId ?: throw Util.missingProperty("couponId", "couponId", reader),
                    couponUsage,
                    couponName,
                    couponContent,
                    validStartTime,
                    validEndTime,
                    couponStatus ?: throw Util.missingProperty("couponStatus", "couponStatus",
                            reader),
                    reqStatus,
                    mask0,
                    null
            )
        }
    }

    /**
     * Calls the delegate for all nine names in the order of options, whatever their values.
     */
    override fun toJson(writer: JsonWriter, value_: MallCouponBean?) {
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
        writer.name("couponName")
        stringAdapter.toJson(writer, value_.couponName)
        writer.name("couponContent")
        stringAdapter.toJson(writer, value_.couponContent)
        writer.name("validStartTime")
        stringAdapter.toJson(writer, value_.validStartTime)
        writer.name("validEndTime")
        stringAdapter.toJson(writer, value_.validEndTime)
        writer.name("couponStatus")
        intAdapter.toJson(writer, value_.couponStatus)
        writer.name("reqStatus")
        intAdapter.toJson(writer, value_.reqStatus)
        writer.endObject()
    }
}
