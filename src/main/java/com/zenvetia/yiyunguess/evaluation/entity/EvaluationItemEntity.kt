/*
 * One evaluation, read from JSON through a Moshi-generated adapter and passed between activities
 * as a Parcelable. Its var fields are changed by the screens (bought state, order id, sku,
 * selected member) before the entity is handed on. writeToParcel and CREATOR must write and read
 * the same fields in the same order and with the same calls, so adding a field means changing
 * both.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One evaluation in a list, handed between the evaluation screens under the extra
 * "evaluationItemEntity". Its shape is fixed by EvaluationItemEntityJsonAdapter: only the last
 * three parameters have defaults.
 */
@JsonClass(generateAdapter = true)
data class EvaluationItemEntity(
    val briefIntroduce: String?,
    val button: String?,
    val coverUrl: String?,
    val createTime: Long?,
    val creditDeductionAmount: Double?,
    val evaltionNum: Int?,
    var evalutionStatus: Int?,
    var exclusiveVip: Int?,
    val familyMemberIds: List<Int?>?,
    val id: Int?,
    var isBuy: Int?,
    val marketPrice: Double?,
    var orderId: String?,
    val payedUpTime: String?,
    val price: Double?,
    val productId: Int?,
    val thumbnail: String?,
    var title: String?,
    var skuId: Int = 0,
    var selectMemberId: Int = 0,
    var isVipExpire: Boolean = false
) : IKeepEntity, Parcelable {

    override fun describeContents() = 0

    /**
     * Nullable strings use writeString, and nullable boxed values use writeValue, so null
     * survives. The three non-null fields at the end are written as ints, with the boolean as 1 or
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(briefIntroduce)
        writeString(button)
        writeString(coverUrl)
        writeValue(createTime)
        writeValue(creditDeductionAmount)
        writeValue(evaltionNum)
        writeValue(evalutionStatus)
        writeValue(exclusiveVip)
        // The list goes through writeValue and comes back as a List read with the class loader.
        writeValue(familyMemberIds)
        writeValue(id)
        writeValue(isBuy)
        writeValue(marketPrice)
        writeString(orderId)
        writeString(payedUpTime)
        writeValue(price)
        writeValue(productId)
        writeString(thumbnail)
        writeString(title)
        writeInt(skuId)
        writeInt(selectMemberId)
        writeInt(if (isVipExpire) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EvaluationItemEntity> {
            // Reads follow writeToParcel's order.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): EvaluationItemEntity = with(source) {
                // The class loader readValue needs to rebuild the boxed values and the list.
                val loader = EvaluationItemEntity::class.java.classLoader
                // The arguments are positional: since several neighbours are all Int?, swapping
                // two reads would exchange their values without any error.
                EvaluationItemEntity(
                    readString(), readString(), readString(),
                    readValue(loader) as Long?, readValue(loader) as Double?,
                    readValue(loader) as Int?, readValue(loader) as Int?, readValue(loader) as Int?,
                    readValue(loader) as List<Int?>?, readValue(loader) as Int?,
                    readValue(loader) as Int?, readValue(loader) as Double?,
                    readString(), readString(), readValue(loader) as Double?,
                    readValue(loader) as Int?, readString(), readString(),
                    readInt(), readInt(), readInt() != 0
                )
            }

            // An array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<EvaluationItemEntity?> = arrayOfNulls(size)
        }
    }
}
