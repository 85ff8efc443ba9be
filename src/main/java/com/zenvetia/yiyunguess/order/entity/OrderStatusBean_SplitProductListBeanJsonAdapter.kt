/*
 * Converts JSON objects to and from OrderStatusBean.SplitProductListBean with Moshi. The options
 * table fixes the name order that fromJson's selectName indices depend on, and each property is
 * read or written through delegate adapters built once from the Moshi instance. fromJson gathers
 * values into locals, then creates a bean with its no-argument constructor and copies in only what
 * the JSON supplied. toJson writes all thirteen properties in the same order as the options table.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean.SplitProductListBean

class OrderStatusBean_SplitProductListBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SplitProductListBean>() {
    /**
     * selectName returns the index of the matched name here, 0 for expressFee through 12 for type,
     * and the when branches in fromJson are keyed to those numbers, so inserting or reordering a
     * name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expressFee",
        "listAmount", "productInfoList", "canUseCredit", "creditDeductionAmount", "haveCoupon",
        "offerAmount", "orderNo", "productAmount", "receivableAmount", "status", "totalAmount",
        "type")

    /**
     * Boxed Double lets a JSON null come through as Kotlin null; expressFee and listAmount both
     * use it.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "expressFee")

    private val productInfoListAdapter:
            JsonAdapter<List<GoodsItemEntity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GoodsItemEntity::class.java),
            emptySet(), "productInfoList")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canUseCredit")

    /**
     * Primitive double adapter used for the five amount fields whose null results fromJson
     * rejects.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "creditDeductionAmount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "haveCoupon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "orderNo")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * Capacity 58 is the exact length: 21 for the prefix, 36 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("OrderStatusBean.SplitProductListBean").append(')')
    }

    /**
     * Reads one JSON object; the reader must be positioned at its opening brace.
     */
    override fun fromJson(reader: JsonReader): SplitProductListBean {
        var expressFee: Double? = null
        // The _set flags tell a key that is absent apart from a key present with null, so an
        // explicit null can overwrite the bean's value while an absent key leaves it alone.
        var expressFee_set = false
        var listAmount: Double? = null
        var listAmount_set = false
        var productInfoList: List<GoodsItemEntity>? = null
        var productInfoList_set = false
        var canUseCredit: Boolean? = null
        var canUseCredit_set = false
        var creditDeductionAmount: Double? = null
        // Required fields need no flag: null here only means the key was never seen, because a
        // present null throws below.
        var haveCoupon: Boolean? = null
        var offerAmount: Double? = null
        var orderNo: String? = null
        var productAmount: Double? = null
        var receivableAmount: Double? = null
        var status: String? = null
        var status_set = false
        var totalAmount: Double? = null
        var type: Int? = null
        reader.beginObject()
        // A key that appears twice keeps its last value, since each branch just reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names outside the options table are consumed together with their value so
                    // the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    expressFee = nullableDoubleAdapter.fromJson(reader)
                    expressFee_set = true
                }
                1 -> {
                    listAmount = nullableDoubleAdapter.fromJson(reader)
                    listAmount_set = true
                }
                2 -> {
                    productInfoList = productInfoListAdapter.fromJson(reader)
                    productInfoList_set = true
                }
                3 -> {
                    canUseCredit = nullableBooleanAdapter.fromJson(reader)
                    canUseCredit_set = true
                }
                // A null for a required field throws through Util.unexpectedNull, which names the
                // property and the reader's position, instead of being silently ignored.
                4 -> creditDeductionAmount = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("creditDeductionAmount", "creditDeductionAmount",
                                reader)
                5 -> haveCoupon = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("haveCoupon", "haveCoupon", reader)
                6 -> offerAmount = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offerAmount", "offerAmount", reader)
                7 -> orderNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orderNo", "orderNo", reader)
                8 -> productAmount = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productAmount", "productAmount", reader)
                9 -> receivableAmount = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("receivableAmount", "receivableAmount", reader)
                10 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    status_set = true
                }
                11 -> totalAmount = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
                12 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
            }
        }
        reader.endObject()
        // Starting from the no-arg constructor means every property absent from the JSON keeps its
        // constructor value; for example {"type":2} yields a bean whose type is 2 and whose other
        // properties are left as constructed.
        val result = SplitProductListBean()
            // Assigned even when the parsed value is null, since the flag proves the key was
            // present.
            if (expressFee_set) {
                result.expressFee = expressFee
            }
            if (listAmount_set) {
                result.listAmount = listAmount
            }
            if (productInfoList_set) {
                result.productInfoList = productInfoList
            }
            if (canUseCredit_set) {
                result.canUseCredit = canUseCredit
            }
            // The elvis fallback reassigns the existing value when the key never appeared, so the
            // property is unchanged.
            result.creditDeductionAmount = creditDeductionAmount ?: result.creditDeductionAmount
            result.haveCoupon = haveCoupon ?: result.haveCoupon
            result.offerAmount = offerAmount ?: result.offerAmount
            result.orderNo = orderNo ?: result.orderNo
            result.productAmount = productAmount ?: result.productAmount
            result.receivableAmount = receivableAmount ?: result.receivableAmount
            if (status_set) {
                result.status = status
            }
            result.totalAmount = totalAmount ?: result.totalAmount
            result.type = type ?: result.type
            return result
    }

    /**
     * Every property is written, nullable ones included; whether a null value actually appears in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SplitProductListBean?) {
        if (value_ == null) {
            // A null bean is rejected here; callers that need null support wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expressFee")
        nullableDoubleAdapter.toJson(writer, value_.expressFee)
        writer.name("listAmount")
        nullableDoubleAdapter.toJson(writer, value_.listAmount)
        writer.name("productInfoList")
        productInfoListAdapter.toJson(writer, value_.productInfoList)
        writer.name("canUseCredit")
        nullableBooleanAdapter.toJson(writer, value_.canUseCredit)
        writer.name("creditDeductionAmount")
        doubleAdapter.toJson(writer, value_.creditDeductionAmount)
        writer.name("haveCoupon")
        booleanAdapter.toJson(writer, value_.haveCoupon)
        writer.name("offerAmount")
        doubleAdapter.toJson(writer, value_.offerAmount)
        writer.name("orderNo")
        stringAdapter.toJson(writer, value_.orderNo)
        writer.name("productAmount")
        doubleAdapter.toJson(writer, value_.productAmount)
        writer.name("receivableAmount")
        doubleAdapter.toJson(writer, value_.receivableAmount)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("totalAmount")
        doubleAdapter.toJson(writer, value_.totalAmount)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
