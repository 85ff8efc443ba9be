/*
 * Holds a shopping cart's total, VIP total, discount amount and product list, and can be parsed
 * from JSON and passed through an Android Parcel. The parcel constructor and writeToParcel must
 * handle the same fields in the same order: three optional doubles, then the optional product
 * list, each behind a 0/1 presence flag.
 */
package com.zenvetia.yiyunguess.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ShoppingCartGoodsEntity(

	val totalAmount: Double?,

	val vipTotalAmount: Double?,
	val discountsAmount: Double?,
	val productList: List<GoodsItemEntity>?
) : IKeepEntity, Parcelable {
    // Each nullable value is preceded by a 0/1 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else ArrayList<GoodsItemEntity>().apply {
            // The list is stored as a count followed by each GoodsItemEntity's own parcel data,
            // read back through its CREATOR; an empty list returns as an empty ArrayList, not
            // null, because its flag is 1.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(GoodsItemEntity.CREATOR.createFromParcel(parcel))
            }
        }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (totalAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalAmount)
        }
        if (vipTotalAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(vipTotalAmount)
        }
        if (discountsAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(discountsAmount)
        }
        // For two products the parcel gets 1, then 2, then both entities' data, matching the loop
        // in the parcel constructor.
        if (productList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productList.size)
            for (entity in productList) {
                entity.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * 0 means no special objects such as file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShoppingCartGoodsEntity> {
        override fun createFromParcel(parcel: Parcel): ShoppingCartGoodsEntity {
            return ShoppingCartGoodsEntity(parcel)
        }

        override fun newArray(size: Int): Array<ShoppingCartGoodsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
