/*
 * Converts OrderDetailBean to and from JSON for Moshi. The constructor looks up one adapter per
 * property type from the given Moshi instance, and both directions reuse them. fromJson matches
 * each name to its index in options, reads the value with the matching adapter, and clears that
 * index's bit in a mask. It then builds a default OrderDetailBean and copies in only the values
 * whose names appeared, so absent names keep the property defaults. toJson writes the fourteen
 * names in the same order as options.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderDetailBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderDetailBean>() {
    /**
     * Each name's index here is its case number in fromJson and the bit position in mask0, so
     * reordering names means renumbering cases and masks together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "addressCheckRule",
            "canUseCredit", "couponUser", "creditDeductionAmount", "creditNum", "expressAmount",
            "maxDiscountRate", "offerAmount", "productAmount", "receivableAmount", "splitProductList",
            "totalAmount", "totalOfferAmount")

    private val addressAdapter: JsonAdapter<OrderStatusBean.AddressBean?> = moshi.adapter(OrderStatusBean.AddressBean::class.java, emptySet(), "address")

    private val addressCheckRuleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "addressCheckRule")

    /**
     * javaObjectType gives the boxed Boolean, so a JSON null can come back as null instead of
     * failing.
     */
    private val canUseCreditAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canUseCredit")

    private val couponUserAdapter: JsonAdapter<OrderDetailBean.CouponBean?> = moshi.adapter(OrderDetailBean.CouponBean::class.java, emptySet(), "couponUser")

    /**
     * One adapter serves all seven Double? properties; the name passed is only the first of them.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "creditDeductionAmount")

    private val creditNumAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "creditNum")

    /**
     * Double::class.java is the primitive double type, used for the one non-null amount.
     */
    private val receivableAmountAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "receivableAmount")

    /**
     * A parameterized List type, so each element is read as SplitProductListBean rather than as a
     * generic map.
     */
    private val splitProductListAdapter: JsonAdapter<List<OrderStatusBean.SplitProductListBean>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            OrderStatusBean.SplitProductListBean::class.java), emptySet(), "splitProductList")

    public override fun fromJson(reader: JsonReader): OrderDetailBean {
        var address: OrderStatusBean.AddressBean? = null
        var addressCheckRule: String? = null
        var canUseCredit: Boolean? = null
        var couponUser: OrderDetailBean.CouponBean? = null
        var creditDeductionAmount: Double? = null
        var creditNum: Int? = null
        var expressAmount: Double? = null
        var maxDiscountRate: Double? = null
        var offerAmount: Double? = null
        var productAmount: Double? = null
        var receivableAmount: Double? = null
        var splitProductList: List<OrderStatusBean.SplitProductListBean>? = null
        var totalAmount: Double? = null
        var totalOfferAmount: Double? = null
        // Starts with every bit set; each recognised name clears the bit equal to its options
        // index, e.g. creditNum at index 5 clears 0x20, giving the 0xffffffdf mask below.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    address = addressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    addressCheckRule = addressCheckRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    canUseCredit = canUseCreditAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    couponUser = couponUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    creditDeductionAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    creditNum = creditNumAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    expressAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    maxDiscountRate = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    offerAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    productAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    // No mask bit is cleared here; presence is shown by the variable becoming
                    // non-null, and a JSON null throws a JsonDataException that names the property
                    // and the reader's path.
                    receivableAmount = receivableAmountAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("receivableAmount", "receivableAmount", reader)
                }
                11 -> {
                    splitProductList = splitProductListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    totalAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    totalOfferAmount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped to keep the reader in step; unknown fields are thus
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-arg constructor supplies the defaults that absent names keep, e.g. canUseCredit
        // false and creditNum 0.
        val result = OrderDetailBean()
        // A cleared bit means the name was present in the JSON, even with a null value
        if ((mask0 and 0x1) == 0) result.address = address
        if ((mask0 and 0x2) == 0) result.addressCheckRule = addressCheckRule
        // Example: {"canUseCredit": null} clears bit 0x4, so the default false is replaced by
        // null; with the name absent, the bit stays set and false stays.
        if ((mask0 and 0x4) == 0) result.canUseCredit = canUseCredit
        if ((mask0 and 0x8) == 0) result.couponUser = couponUser
        if ((mask0 and 0x10) == 0) result.creditDeductionAmount = creditDeductionAmount
        if ((mask0 and 0x20) == 0) result.creditNum = creditNum
        if ((mask0 and 0x40) == 0) result.expressAmount = expressAmount
        if ((mask0 and 0x80) == 0) result.maxDiscountRate = maxDiscountRate
        if ((mask0 and 0x100) == 0) result.offerAmount = offerAmount
        if ((mask0 and 0x200) == 0) result.productAmount = productAmount
        // Null only when the name was absent, so the constructor's 0.00 stays.
        result.receivableAmount = receivableAmount ?: result.receivableAmount
        if ((mask0 and 0x800) == 0) result.splitProductList = splitProductList
        if ((mask0 and 0x1000) == 0) result.totalAmount = totalAmount
        if ((mask0 and 0x2000) == 0) result.totalOfferAmount = totalOfferAmount
        return result
    }

    /**
     * Only non-null beans are accepted; wrapping with nullSafe() lets a null bean be written as
     * JSON null.
     */
    public override fun toJson(writer: JsonWriter, value: OrderDetailBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null; Moshi's JsonWriter drops such pairs
        // unless serializeNulls is on.
        writer.beginObject()
        writer.name("address")
        this.addressAdapter.toJson(writer, value.address)
        writer.name("addressCheckRule")
        this.addressCheckRuleAdapter.toJson(writer, value.addressCheckRule)
        writer.name("canUseCredit")
        this.canUseCreditAdapter.toJson(writer, value.canUseCredit)
        writer.name("couponUser")
        this.couponUserAdapter.toJson(writer, value.couponUser)
        writer.name("creditDeductionAmount")
        this.nullableDoubleAdapter.toJson(writer, value.creditDeductionAmount)
        writer.name("creditNum")
        this.creditNumAdapter.toJson(writer, value.creditNum)
        writer.name("expressAmount")
        this.nullableDoubleAdapter.toJson(writer, value.expressAmount)
        writer.name("maxDiscountRate")
        this.nullableDoubleAdapter.toJson(writer, value.maxDiscountRate)
        writer.name("offerAmount")
        this.nullableDoubleAdapter.toJson(writer, value.offerAmount)
        writer.name("productAmount")
        this.nullableDoubleAdapter.toJson(writer, value.productAmount)
        writer.name("receivableAmount")
        // Always written as a number, since the property cannot be null.
        this.receivableAmountAdapter.toJson(writer, value.receivableAmount)
        writer.name("splitProductList")
        this.splitProductListAdapter.toJson(writer, value.splitProductList)
        writer.name("totalAmount")
        this.nullableDoubleAdapter.toJson(writer, value.totalAmount)
        writer.name("totalOfferAmount")
        this.nullableDoubleAdapter.toJson(writer, value.totalOfferAmount)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 15 for "OrderDetailBean" and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OrderDetailBean").append(')')
    }
}
