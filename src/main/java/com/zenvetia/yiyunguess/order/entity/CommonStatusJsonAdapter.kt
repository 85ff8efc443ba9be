/*
 * Converts CommonStatus to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table and parses values with per-type delegate adapters into local nullable holders. It
 * then copies them onto a newly built CommonStatus, so absent keys keep the class defaults. toJson
 * writes all ten properties in a fixed order, including the two nullable ones. The delegate
 * adapters are fetched once from the Moshi instance given to the constructor and reused on every
 * call.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class CommonStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommonStatus>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("canUseCredit", "creditDeductionAmount", "haveCoupon",
            "offerAmount", "orderNo", "productAmount", "receivableAmount", "status", "totalAmount",
            "type")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canUseCredit")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "creditDeductionAmount")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "haveCoupon")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "orderNo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): CommonStatus {
        return reader.run {
            var canUseCredit: Boolean? = false
            // Null here means the key has not been seen, and these holders decide whether a
            // default survives.
            var creditDeductionAmount: Double? = null
            var haveCoupon: Boolean? = null
            var offerAmount: Double? = null
            var orderNo: String? = null
            var productAmount: Double? = null
            var receivableAmount: Double? = null
            var status: String? = null
            var totalAmount: Double? = null
            var type: Int? = null
            // These flags exist for the two nullable fields, because for them a null holder cannot
            // tell an absent key from an explicit JSON null.
            var doneCanUseCredit = false
            var doneStatus = false
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        canUseCredit = nullableBooleanAdapter.fromJson(reader)
                        doneCanUseCredit = true
                    }
                    // A JSON null for a non-null property fails the whole parse with a
                    // JsonDataException naming the field and its path.
                    1 -> creditDeductionAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "creditDeductionAmount", "creditDeductionAmount", reader)
                    2 -> haveCoupon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "haveCoupon", "haveCoupon", reader)
                    3 -> offerAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "offerAmount", "offerAmount", reader)
                    4 -> orderNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderNo", "orderNo", reader)
                    5 -> productAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productAmount", "productAmount", reader)
                    6 -> receivableAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "receivableAmount", "receivableAmount", reader)
                    7 -> {
                        status = nullableStringAdapter.fromJson(reader)
                        doneStatus = true
                    }
                    8 -> totalAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalAmount", "totalAmount", reader)
                    9 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
            }
            endObject()
            // Example: {"orderNo":"A1","status":null} yields orderNo A1, status null and every
            // other field at its default, such as 0.0 amounts and canUseCredit false; with {} the
            // status stays the empty string.
            val result: CommonStatus = CommonStatus().also {
                if (doneCanUseCredit) {
                    it.canUseCredit = canUseCredit
                }
                it.creditDeductionAmount = creditDeductionAmount ?: it.creditDeductionAmount
                it.haveCoupon = haveCoupon ?: it.haveCoupon
                it.offerAmount = offerAmount ?: it.offerAmount
                it.orderNo = orderNo ?: it.orderNo
                it.productAmount = productAmount ?: it.productAmount
                it.receivableAmount = receivableAmount ?: it.receivableAmount
                if (doneStatus) {
                    it.status = status
                }
                it.totalAmount = totalAmount ?: it.totalAmount
                it.type = type ?: it.type
            }
            result
        }
    }

    override fun toJson(writer: JsonWriter, value: CommonStatus?) {
        writer.run {
            // A null value is rejected; callers that need null output wrap this adapter with
            // nullSafe.
            if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            beginObject()
            // The nullable fields are written even when null, so the output carries all ten keys
            // unless the writer's serializeNulls setting drops the null ones.
            name("canUseCredit")
            nullableBooleanAdapter.toJson(writer, value.canUseCredit)
            name("creditDeductionAmount")
            doubleAdapter.toJson(writer, value.creditDeductionAmount)
            name("haveCoupon")
            booleanAdapter.toJson(writer, value.haveCoupon)
            name("offerAmount")
            doubleAdapter.toJson(writer, value.offerAmount)
            name("orderNo")
            stringAdapter.toJson(writer, value.orderNo)
            name("productAmount")
            doubleAdapter.toJson(writer, value.productAmount)
            name("receivableAmount")
            doubleAdapter.toJson(writer, value.receivableAmount)
            name("status")
            nullableStringAdapter.toJson(writer, value.status)
            name("totalAmount")
            doubleAdapter.toJson(writer, value.totalAmount)
            name("type")
            intAdapter.toJson(writer, value.type)
            endObject()
        }
    }

    /**
     * Names the adapter and its target type for debugging output.
     */
    override fun toString(): String {
        return StringBuilder(34)
                    .append("GeneratedJsonAdapter(").append("CommonStatus").append(')').toString()
    }
}
