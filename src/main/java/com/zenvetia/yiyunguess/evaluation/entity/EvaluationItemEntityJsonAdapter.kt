/*
 * Reads and writes EvaluationItemEntity as a JSON object through Moshi, passing each field's value
 * to a shared adapter for its type. fromJson matches each key by its position in options, fills
 * one local per field and skips unknown keys. Three non-nullable fields (skuId, selectMemberId,
 * isVipExpire) also clear a bit in a mask when they are read. When all three were read, the entity
 * is built directly. Otherwise it is built through a Kotlin defaults constructor that is found by
 * reflection, receives the mask and is cached for later calls.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every per-type adapter is looked up once from the given Moshi and reused for every decode and
 * encode.
 */
class EvaluationItemEntityJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluationItemEntity>() {
    /**
     * selectName returns a key's index in this list, so this order must match the numbered
     * branches in fromJson; a key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("briefIntroduce", "button",
            "coverUrl", "createTime", "creditDeductionAmount", "evaltionNum", "evalutionStatus",
            "exclusiveVip", "familyMemberIds", "id", "isBuy", "marketPrice", "orderId",
            "payedUpTime", "price", "productId", "thumbnail", "title", "skuId", "selectMemberId",
            "isVipExpire")

    /**
     * Shared by all seven nullable String fields: briefIntroduce, button, coverUrl, orderId,
     * payedUpTime, thumbnail and title.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "briefIntroduce")

    /**
     * Used only for createTime; it is looked up with the boxed Long type, so the field can decode
     * to null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "createTime")

    /**
     * Shared by the three Double fields: creditDeductionAmount, marketPrice and price.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "creditDeductionAmount")

    /**
     * Shared by the six nullable Int fields: evaltionNum, evalutionStatus, exclusiveVip, id, isBuy
     * and productId.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "evaltionNum")

    /**
     * Decodes familyMemberIds as a List of boxed Int, so both the list and each entry are typed as
     * nullable.
     */
    private val intListAdapter: JsonAdapter<List<Int?>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "familyMemberIds")

    /**
     * Looked up with the primitive int type and used for skuId and selectMemberId; fromJson turns
     * a null result into an unexpectedNull error.
     */
    private val nonNullIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "skuId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isVipExpire")

    @Volatile
    private var cachedConstructor: Constructor<EvaluationItemEntity>? = null

    /**
     * If a key appears twice, the later value overwrites the earlier one in its local.
     */
    override fun fromJson(reader: JsonReader): EvaluationItemEntity {
        var briefIntroduce: String? = null
        var button: String? = null
        var coverUrl: String? = null
        var createTime: Long? = null
        var creditDeductionAmount: Double? = null
        var evaltionNum: Int? = null
        var evalutionStatus: Int? = null
        var exclusiveVip: Int? = null
        var familyMemberIds: List<Int?>? = null
        var id: Int? = null
        var isBuy: Int? = null
        var marketPrice: Double? = null
        var orderId: String? = null
        var payedUpTime: String? = null
        var price: Double? = null
        var productId: Int? = null
        var thumbnail: String? = null
        var title: String? = null
        // 0, 0 and false are placeholders; the mask check below decides whether they are passed as
        // real values.
        var skuId: Int = 0
        var selectMemberId: Int = 0
        var isVipExpire: Boolean = false
        // -1 has every bit set; bits 18, 19 and 20 match the 19th to 21st constructor parameters
        // and are cleared when skuId, selectMemberId and isVipExpire are read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    briefIntroduce = stringAdapter.fromJson(reader)
                }
                1 -> {
                    button = stringAdapter.fromJson(reader)
                }
                2 -> {
                    coverUrl = stringAdapter.fromJson(reader)
                }
                3 -> {
                    createTime = longAdapter.fromJson(reader)
                }
                4 -> {
                    creditDeductionAmount = doubleAdapter.fromJson(reader)
                }
                5 -> {
                    evaltionNum = intAdapter.fromJson(reader)
                }
                6 -> {
                    evalutionStatus = intAdapter.fromJson(reader)
                }
                7 -> {
                    exclusiveVip = intAdapter.fromJson(reader)
                }
                8 -> {
                    familyMemberIds = intListAdapter.fromJson(reader)
                }
                9 -> {
                    id = intAdapter.fromJson(reader)
                }
                10 -> {
                    isBuy = intAdapter.fromJson(reader)
                }
                11 -> {
                    marketPrice = doubleAdapter.fromJson(reader)
                }
                12 -> {
                    orderId = stringAdapter.fromJson(reader)
                }
                13 -> {
                    payedUpTime = stringAdapter.fromJson(reader)
                }
                14 -> {
                    price = doubleAdapter.fromJson(reader)
                }
                15 -> {
                    productId = intAdapter.fromJson(reader)
                }
                16 -> {
                    thumbnail = stringAdapter.fromJson(reader)
                }
                17 -> {
                    title = stringAdapter.fromJson(reader)
                }
                18 -> {
                    skuId = nonNullIntAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("skuId", "skuId", reader)
                    // Clears bit 18; a repeated skuId key clears it again with no further change.
                    mask = mask and 0xfffbffff.toInt()
                }
                19 -> {
                    selectMemberId = nonNullIntAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("selectMemberId", "selectMemberId", reader)
                    mask = mask and 0xfff7ffff.toInt()
                }
                20 -> {
                    isVipExpire = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isVipExpire", "isVipExpire", reader)
                    mask = mask and 0xffefffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffe3ffff is -1 with exactly bits 18 to 20 cleared, so this holds only when all three
        // primitive keys were present. For example, without selectMemberId the mask stays
        // 0xffebffff and decoding takes the else branch.
        if (mask == 0xffe3ffff.toInt()) {
            return EvaluationItemEntity(
                    briefIntroduce = briefIntroduce,
                    button = button,
                    coverUrl = coverUrl,
                    createTime = createTime,
                    creditDeductionAmount = creditDeductionAmount,
                    evaltionNum = evaltionNum,
                    evalutionStatus = evalutionStatus,
                    exclusiveVip = exclusiveVip,
                    familyMemberIds = familyMemberIds,
                    id = id,
                    isBuy = isBuy,
                    marketPrice = marketPrice,
                    orderId = orderId,
                    payedUpTime = payedUpTime,
                    price = price,
                    productId = productId,
                    thumbnail = thumbnail,
                    title = title,
                    skuId = skuId,
                    selectMemberId = selectMemberId,
                    isVipExpire = isVipExpire
            )
        } else {
            // The lookup lists the 21 field types, then an Int for the mask and the
            // DEFAULT_CONSTRUCTOR_MARKER type, which matches Kotlin's synthetic defaults
            // constructor.
            @Suppress("UNCHECKED_CAST")
            val constructor = cachedConstructor
                    ?: EvaluationItemEntity::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Long::class.javaObjectType,
                    Double::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, List::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, String::class.java,
                    Double::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        cachedConstructor = it
                    }
            // A set bit tells this constructor to use that parameter's declared default instead of
            // the placeholder passed here; the trailing null fills the marker slot.
            return constructor.newInstance(briefIntroduce, button, coverUrl, createTime,
                    creditDeductionAmount, evaltionNum, evalutionStatus, exclusiveVip, familyMemberIds,
                    id, isBuy, marketPrice, orderId, payedUpTime, price, productId, thumbnail, title,
                    skuId, selectMemberId, isVipExpire, mask, null)
        }

    }

    /**
     * Writes the fields in the same order as options. Each value, null or not, is handed to its
     * type's adapter, so how nulls appear is left to those adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: EvaluationItemEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("briefIntroduce")
        stringAdapter.toJson(writer, value_.briefIntroduce)

        writer.name("button")
        stringAdapter.toJson(writer, value_.button)

        writer.name("coverUrl")
        stringAdapter.toJson(writer, value_.coverUrl)

        writer.name("createTime")
        longAdapter.toJson(writer, value_.createTime)

        writer.name("creditDeductionAmount")
        doubleAdapter.toJson(writer, value_.creditDeductionAmount)

        writer.name("evaltionNum")
        intAdapter.toJson(writer, value_.evaltionNum)

        writer.name("evalutionStatus")
        intAdapter.toJson(writer, value_.evalutionStatus)

        writer.name("exclusiveVip")
        intAdapter.toJson(writer, value_.exclusiveVip)

        writer.name("familyMemberIds")
        intListAdapter.toJson(writer, value_.familyMemberIds)

        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("isBuy")
        intAdapter.toJson(writer, value_.isBuy)

        writer.name("marketPrice")
        doubleAdapter.toJson(writer, value_.marketPrice)

        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)

        writer.name("payedUpTime")
        stringAdapter.toJson(writer, value_.payedUpTime)

        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)

        writer.name("productId")
        intAdapter.toJson(writer, value_.productId)

        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("skuId")
        nonNullIntAdapter.toJson(writer, value_.skuId)

        writer.name("selectMemberId")
        nonNullIntAdapter.toJson(writer, value_.selectMemberId)

        writer.name("isVipExpire")
        booleanAdapter.toJson(writer, value_.isVipExpire)

        writer.endObject()
    }

    override fun toString(): String {
        // 42 is only the starting capacity of the builder; the text names the entity type.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("EvaluationItemEntity").append(')')
        }
    }
}
