/*
 * Converts GoodsItemEntity to and from JSON objects through Moshi, handing each value to an
 * adapter for its type that is built once from the Moshi instance. fromJson reads keys in any
 * order into local variables and records in a bit mask which of the sixteen constructor parameters
 * arrived. It then builds the object either directly or through a cached reflective
 * default-argument constructor, and afterwards assigns the ten remaining properties on the result.
 * toJson writes all twenty-six keys in one fixed order, and unknown keys are skipped on read.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Needs a Moshi instance only at construction, so every nested adapter is resolved up front; the
 * instance itself is not kept as a property.
 */
class GoodsItemEntityJsonAdapter(

    moshi: Moshi,
) : JsonAdapter<GoodsItemEntity>() {

    /**
     * A key's index in this list is its branch number in fromJson's when, so inserting or
     * reordering a name shifts every case after it; selectName returns -1 for any key not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "productName", "itemPrice", "title", "id", "headImg", "productNum",
        "stockNum", "salePrice", "productId", "productSpuId", "publicStatus",
        "vipPrice", "productSkuId", "thumbnail", "first", "skuName",
        "canUseCredit", "creditDeductionAmount", "haveCoupon", "offerAmount",
        "orderNo", "productAmount", "receivableAmount",
        "status", "totalAmount", "type"
    )

    /**
     * Shared by productName, title, headImg, thumbnail, skuName and status.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "productName"
    )

    /**
     * Primitive double adapter used for itemPrice and for the five amount fields that are read
     * after the constructor.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType!!, emptySet(), "itemPrice"
    )

    /**
     * Boxed Int adapter used for id, stockNum, productSpuId, publicStatus and productSkuId, whose
     * results are stored without a null check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "id"
    )

    /**
     * Primitive Int adapter for productNum, productId and type; each of those reads rejects a null
     * result through Util.unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "productNum"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(), "salePrice"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "first"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "canUseCredit"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "orderNo"
    )

    /**
     * Cache for the default-argument constructor, which is found by reflection the first time it
     * is needed; if two threads race, both store an equivalent constructor and either one works.
     */
    @Volatile
    private var constructorRef: Constructor<GoodsItemEntity>? = null

    override fun fromJson(reader: JsonReader): GoodsItemEntity {
        var productName: String? = null
        // The primitive-backed parameters start with placeholders rather than null because
        // Constructor.newInstance rejects null for a primitive parameter; while their mask bit
        // stays set, the constructor ignores the placeholder and applies the declared default.
        var itemPrice: Double? = 0.0
        var title: String? = null
        var id: Int? = null
        var headImg: String? = null
        var productNum: Int? = 0
        var stockNum: Int? = null
        var salePrice: Double? = null
        var productId: Int? = 0
        var productSpuId: Int? = null
        var publicStatus: Int? = null
        var vipPrice: Double? = null
        var productSkuId: Int? = null
        var thumbnail: String? = null
        var first: Boolean? = false
        var skuName: String? = null
        var canUseCredit: Boolean? = null
        var creditDeductionAmount: Double? = null
        var haveCoupon: Boolean? = null
        var offerAmount: Double? = null
        var orderNo: String? = null
        var productAmount: Double? = null
        var receivableAmount: Double? = null
        var status: String? = null
        var totalAmount: Double? = null
        var type: Int? = null

        // Each cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        // These two flags separate a missing key from a key present with null, so an explicit null
        // can still overwrite canUseCredit and status after construction.
        var canUseCreditSet = false
        var statusSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, it is read again and the later value wins, since each branch
            // simply reassigns its variable.
            when (reader.selectName(options)) {
                0 -> { productName = stringAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                // Bit n of mask0 matches the nth constructor parameter: productName is bit 0 (1),
                // itemPrice bit 1 (2), and so on up to skuName at bit 15 (0x8000).
                1 -> { itemPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemPrice", "itemPrice", reader); mask0 = mask0 and 2.inv() }
                2 -> { title = stringAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { id = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { headImg = stringAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { productNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productNum", "productNum", reader); mask0 = mask0 and 0x20.inv() }
                6 -> { stockNum = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { salePrice = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                8 -> { productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader); mask0 = mask0 and 0x100.inv() }
                9 -> { productSpuId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x200.inv() }
                10 -> { publicStatus = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x400.inv() }
                11 -> { vipPrice = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x800.inv() }
                12 -> { productSkuId = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x1000.inv() }
                13 -> { thumbnail = stringAdapter.fromJson(reader); mask0 = mask0 and 0x2000.inv() }
                14 -> { first = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first", "first", reader); mask0 = mask0 and 0x4000.inv() }
                15 -> { skuName = stringAdapter.fromJson(reader); mask0 = mask0 and 0x8000.inv() }
                // From here on the keys are not constructor parameters, so they clear no mask bit.
                16 -> { canUseCredit = nullableBooleanAdapter.fromJson(reader); canUseCreditSet = true }
                // These reads throw Util.unexpectedNull on a null result, so the variable is
                // non-null whenever the key was present, and null means only that the key was
                // absent.
                17 -> creditDeductionAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditDeductionAmount", "creditDeductionAmount", reader)
                18 -> haveCoupon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("haveCoupon", "haveCoupon", reader)
                19 -> offerAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerAmount", "offerAmount", reader)
                20 -> orderNo = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderNo", "orderNo", reader)
                21 -> productAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productAmount", "productAmount", reader)
                22 -> receivableAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receivableAmount", "receivableAmount", reader)
                23 -> { status = stringAdapter.fromJson(reader); statusSet = true }
                24 -> totalAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
                25 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // An unlisted key is consumed together with its whole value, nested structures
                    // included, which keeps the loop aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -65536 is 0xFFFF0000, the mask with all sixteen low bits cleared, meaning every
        // constructor parameter came from the JSON. For example, JSON holding only productName and
        // itemPrice gives -1 and ~1 and ~2 = -4, which takes the reflective branch.
        val result: GoodsItemEntity = if (mask0 == -65536) {
            // The elvis fallbacks below never fire on this path, because these four variables
            // start non-null and are only reassigned from reads that throw on null.
            GoodsItemEntity(
                productName = productName,
                itemPrice = itemPrice ?: (0.0 as Double),
                title = title,
                id = id,
                headImg = headImg,
                productNum = productNum ?: (0 as Int),
                stockNum = stockNum,
                salePrice = salePrice,
                productId = productId ?: (0 as Int),
                productSpuId = productSpuId,
                publicStatus = publicStatus,
                vipPrice = vipPrice,
                productSkuId = productSkuId,
                thumbnail = thumbnail,
                first = first ?: (false as Boolean),
                skuName = skuName
            )
        } else {
            // The signature mirrors Kotlin's synthetic default-argument constructor: the sixteen
            // declared parameters, then one Int mask, then the DEFAULT_CONSTRUCTOR_MARKER type.
            // Its order must match the primary constructor exactly, or getDeclaredConstructor
            // throws NoSuchMethodException.
            val constructor = constructorRef ?: GoodsItemEntity::class.java.getDeclaredConstructor(
                String::class.java,               // productName
                Double::class.javaPrimitiveType,  // itemPrice
                String::class.java,               // title
                Int::class.javaObjectType,        // id
                String::class.java,               // headImg
                Int::class.javaPrimitiveType,     // productNum
                Int::class.javaObjectType,        // stockNum
                Double::class.javaObjectType,     // salePrice
                Int::class.javaPrimitiveType,     // productId
                Int::class.javaObjectType,        // productSpuId
                Int::class.javaObjectType,        // publicStatus
                Double::class.javaObjectType,     // vipPrice
                Int::class.javaObjectType,        // productSkuId
                String::class.java,               // thumbnail
                Boolean::class.javaPrimitiveType, // first
                String::class.java,               // skuName
                Int::class.javaPrimitiveType,     // mask0
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // mask0 is passed unchanged, so every bit still set tells the constructor to apply
            // that parameter's default; the trailing null fills the marker slot.
            constructor.newInstance(
                productName,
                itemPrice,
                title,
                id,
                headImg,
                productNum,
                stockNum,
                salePrice,
                productId,
                productSpuId,
                publicStatus,
                vipPrice,
                productSkuId,
                thumbnail,
                first,
                skuName,
                mask0,
                null
            )
        }

        // Assigned only when the key appeared, so a missing key keeps the value the constructed
        // object already holds, while an explicit null is copied in.
        if (canUseCreditSet) {
            result.canUseCredit = canUseCredit
        }

        // When the key was absent, the elvis keeps the object's current value; a present key
        // always replaces it.
        result.creditDeductionAmount = creditDeductionAmount ?: result.creditDeductionAmount
        result.haveCoupon = haveCoupon ?: result.haveCoupon
        result.offerAmount = offerAmount ?: result.offerAmount
        result.orderNo = orderNo ?: result.orderNo
        result.productAmount = productAmount ?: result.productAmount
        result.receivableAmount = receivableAmount ?: result.receivableAmount

        if (statusSet) {
            result.status = status
        }

        result.totalAmount = totalAmount ?: result.totalAmount
        result.type = type ?: result.type

        return result
    }

    /**
     * Keys are written in the same order as the options list, each through the same adapter that
     * fromJson uses for that field.
     */
    override fun toJson(writer: JsonWriter, value: GoodsItemEntity?) {
        val obj = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        writer.name("productName")
        stringAdapter.toJson(writer, obj.productName)

        writer.name("itemPrice")
        doubleAdapter.toJson(writer, obj.itemPrice)

        writer.name("title")
        stringAdapter.toJson(writer, obj.title)

        writer.name("id")
        nullableIntAdapter.toJson(writer, obj.id)

        writer.name("headImg")
        stringAdapter.toJson(writer, obj.headImg)

        writer.name("productNum")
        intAdapter.toJson(writer, obj.productNum)

        writer.name("stockNum")
        nullableIntAdapter.toJson(writer, obj.stockNum)

        writer.name("salePrice")
        nullableDoubleAdapter.toJson(writer, obj.salePrice)

        writer.name("productId")
        intAdapter.toJson(writer, obj.productId)

        writer.name("productSpuId")
        nullableIntAdapter.toJson(writer, obj.productSpuId)

        writer.name("publicStatus")
        nullableIntAdapter.toJson(writer, obj.publicStatus)

        writer.name("vipPrice")
        nullableDoubleAdapter.toJson(writer, obj.vipPrice)

        writer.name("productSkuId")
        nullableIntAdapter.toJson(writer, obj.productSkuId)

        writer.name("thumbnail")
        stringAdapter.toJson(writer, obj.thumbnail)

        writer.name("first")
        booleanAdapter.toJson(writer, obj.first)

        writer.name("skuName")
        stringAdapter.toJson(writer, obj.skuName)

        writer.name("canUseCredit")
        nullableBooleanAdapter.toJson(writer, obj.canUseCredit)

        writer.name("creditDeductionAmount")
        doubleAdapter.toJson(writer, obj.creditDeductionAmount)

        writer.name("haveCoupon")
        booleanAdapter.toJson(writer, obj.haveCoupon)

        writer.name("offerAmount")
        doubleAdapter.toJson(writer, obj.offerAmount)

        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, obj.orderNo)

        writer.name("productAmount")
        doubleAdapter.toJson(writer, obj.productAmount)

        writer.name("receivableAmount")
        doubleAdapter.toJson(writer, obj.receivableAmount)

        writer.name("status")
        stringAdapter.toJson(writer, obj.status)

        writer.name("totalAmount")
        doubleAdapter.toJson(writer, obj.totalAmount)

        writer.name("type")
        intAdapter.toJson(writer, obj.type)

        writer.endObject()
    }

    /**
     * The capacity of 37 is the exact length of the built string
     * GeneratedJsonAdapter(GoodsItemEntity).
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GoodsItemEntity").append(')')
    }
}
