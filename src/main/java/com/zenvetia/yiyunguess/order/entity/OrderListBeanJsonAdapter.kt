/*
 * Converts OrderListBean to and from JSON with Moshi, mapping each of fifteen JSON keys to a bean
 * property through shared per-type delegate adapters. fromJson collects values in local variables
 * while scanning the object, then builds a fresh OrderListBean and copies in only the values whose
 * keys actually appeared, so absent keys keep the bean's own defaults. orderNo, receivableAmount
 * and totalAmount reject an explicit JSON null. The other keys accept null and overwrite the
 * default with it. toJson always writes all fifteen names in one fixed order, without checking
 * which values were set.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused")
class OrderListBeanJsonAdapter(moshi: Moshi) : JsonAdapter<OrderListBean>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order. Inserting or reordering a name shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "completeTime",
        "createTime",
        "discountRule",
        "expiredTime",
        "expressAmount",
        "maxDiscountRate",
        "offerAmount",
        "orderNo",
        "orderStatus",
        "paidTime",
        "productList",
        "receivableAmount",
        "stockExpiredTime",
        "totalAmount",
        "totalOfferAmount")

    /**
     * The Long, String and Double delegates are each shared by several properties. The field name
     * passed to the lookup is just the first property that uses the adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "completeTime")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "discountRule")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "expressAmount")

    private val orderNoAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "orderNo")

    private val productListAdapter: JsonAdapter<List<GoodsItemEntity>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GoodsItemEntity::class.java),
        emptySet(), "productList")

    /**
     * Double::class.java is the primitive double class in Kotlin, whereas doubleAdapter uses the
     * boxed type. This delegate serves only the three amounts that must not be null.
     */
    private val primitiveDoubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "receivableAmount")

    override fun fromJson(reader: JsonReader): OrderListBean {
        // Each nullable property has a matching _set flag, because a null local cannot tell a
        // missing key from a key given as null. orderNo, receivableAmount and totalAmount have no
        // flag, since a null read for them throws right away.
        var completeTime: Long? = null
        var completeTime_set: Boolean = false
        var createTime: Long? = null
        var createTime_set: Boolean = false
        var discountRule: String? = null
        var discountRule_set: Boolean = false
        var expiredTime: Long? = null
        var expiredTime_set: Boolean = false
        var expressAmount: Double? = null
        var expressAmount_set: Boolean = false
        var maxDiscountRate: Double? = null
        var maxDiscountRate_set: Boolean = false
        var offerAmount: Double? = null
        var offerAmount_set: Boolean = false
        var orderNo: String? = null
        var orderStatus: String? = null
        var orderStatus_set: Boolean = false
        var paidTime: Long? = null
        var paidTime_set: Boolean = false
        var productList: List<GoodsItemEntity>? = null
        var productList_set: Boolean = false
        var receivableAmount: Double? = null
        var stockExpiredTime: Long? = null
        var stockExpiredTime_set: Boolean = false
        var totalAmount: Double? = null
        var totalOfferAmount: Double? = null
        var totalOfferAmount_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index into options, or -1 for any other name. If a
            // key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    completeTime = longAdapter.fromJson(reader)
                    completeTime_set = true
                }

                1 -> {
                    createTime = longAdapter.fromJson(reader)
                    createTime_set = true
                }

                2 -> {
                    discountRule = stringAdapter.fromJson(reader)
                    discountRule_set = true
                }

                3 -> {
                    expiredTime = longAdapter.fromJson(reader)
                    expiredTime_set = true
                }

                4 -> {
                    expressAmount = doubleAdapter.fromJson(reader)
                    expressAmount_set = true
                }

                5 -> {
                    maxDiscountRate = doubleAdapter.fromJson(reader)
                    maxDiscountRate_set = true
                }

                6 -> {
                    offerAmount = doubleAdapter.fromJson(reader)
                    offerAmount_set = true
                }

                7 -> {
                    orderNo = orderNoAdapter.fromJson(reader)
                    // A present but null orderNo is an error naming both the property and the JSON
                    // key. A missing orderNo is not an error, and the bean default stays.
                    if (orderNo == null) {
                        throw Util.unexpectedNull("orderNo", "orderNo", reader)
                    }
                }

                8 -> {
                    orderStatus = stringAdapter.fromJson(reader)
                    orderStatus_set = true
                }

                9 -> {
                    paidTime = longAdapter.fromJson(reader)
                    paidTime_set = true
                }

                10 -> {
                    productList = productListAdapter.fromJson(reader)
                    productList_set = true
                }

                11 -> {
                    receivableAmount = primitiveDoubleAdapter.fromJson(reader)
                    if (receivableAmount == null) {
                        throw Util.unexpectedNull("receivableAmount",
                            "receivableAmount", reader)
                    }
                }

                12 -> {
                    stockExpiredTime = longAdapter.fromJson(reader)
                    stockExpiredTime_set = true
                }

                13 -> {
                    totalAmount = primitiveDoubleAdapter.fromJson(reader)
                    if (totalAmount == null) {
                        throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
                    }
                }

                14 -> {
                    totalOfferAmount = doubleAdapter.fromJson(reader)
                    totalOfferAmount_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed, so the reader stays aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The bean is built with its no-argument constructor only after the whole object has been
        // read. Its initial values act as defaults for every key the JSON omitted.
        val result: OrderListBean = OrderListBean()
        // Example: for {"orderNo":"A1","completeTime":null}, completeTime_set is true, so
        // completeTime becomes null. createTime_set stays false, so createTime keeps the value
        // from OrderListBean().
        if (completeTime_set) {
            result.completeTime = completeTime
        }
        if (createTime_set) {
            result.createTime = createTime
        }
        if (discountRule_set) {
            result.discountRule = discountRule
        }
        if (expiredTime_set) {
            result.expiredTime = expiredTime
        }
        if (expressAmount_set) {
            result.expressAmount = expressAmount
        }
        if (maxDiscountRate_set) {
            result.maxDiscountRate = maxDiscountRate
        }
        if (offerAmount_set) {
            result.offerAmount = offerAmount
        }
        // orderNo is null here only when the key was absent, because a present null threw earlier.
        // The elvis then keeps the bean's existing value.
        result.orderNo = orderNo ?: result.orderNo
        if (orderStatus_set) {
            result.orderStatus = orderStatus
        }
        if (paidTime_set) {
            result.paidTime = paidTime
        }
        if (productList_set) {
            result.productList = productList
        }
        result.receivableAmount = receivableAmount ?: result.receivableAmount
        if (stockExpiredTime_set) {
            result.stockExpiredTime = stockExpiredTime
        }
        result.totalAmount = totalAmount ?: result.totalAmount
        if (totalOfferAmount_set) {
            result.totalOfferAmount = totalOfferAmount
        }
        return result
    }

    /**
     * This adapter does not accept a null bean. Callers that need to write null must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: OrderListBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null or not, in the same key order as options. Whether null
        // values appear in the output is left to the writer's own settings.
        writer.beginObject()
        writer.name("completeTime")
        longAdapter.toJson(writer, value.completeTime)
        writer.name("createTime")
        longAdapter.toJson(writer, value.createTime)
        writer.name("discountRule")
        stringAdapter.toJson(writer, value.discountRule)
        writer.name("expiredTime")
        longAdapter.toJson(writer, value.expiredTime)
        writer.name("expressAmount")
        doubleAdapter.toJson(writer, value.expressAmount)
        writer.name("maxDiscountRate")
        doubleAdapter.toJson(writer, value.maxDiscountRate)
        writer.name("offerAmount")
        doubleAdapter.toJson(writer, value.offerAmount)
        writer.name("orderNo")
        orderNoAdapter.toJson(writer, value.orderNo)
        writer.name("orderStatus")
        stringAdapter.toJson(writer, value.orderStatus)
        writer.name("paidTime")
        longAdapter.toJson(writer, value.paidTime)
        writer.name("productList")
        productListAdapter.toJson(writer, value.productList)
        writer.name("receivableAmount")
        primitiveDoubleAdapter.toJson(writer, value.receivableAmount)
        writer.name("stockExpiredTime")
        longAdapter.toJson(writer, value.stockExpiredTime)
        writer.name("totalAmount")
        primitiveDoubleAdapter.toJson(writer, value.totalAmount)
        writer.name("totalOfferAmount")
        doubleAdapter.toJson(writer, value.totalOfferAmount)
        writer.endObject()
    }

    /**
     * Only a label for the adapter. It plays no part in reading or writing JSON.
     */
    override fun toString(): String = "GeneratedJsonAdapter(OrderListBean)"
}
