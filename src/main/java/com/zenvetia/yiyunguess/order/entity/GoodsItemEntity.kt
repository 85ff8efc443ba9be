/*
 * Holds one product line as mutable properties that Moshi fills through a generated adapter, and
 * moves between Android components as a Parcelable. writeToParcel and CREATOR form a pair: the
 * sixteen constructor properties are written with writeValue in declaration order and read back in
 * that same order. Adding, removing or reordering a property therefore needs the same change in
 * both.
 */
package com.zenvetia.yiyunguess.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One product line of a quote or an order. The order fields (status, orderNo, amounts) come from
 * CommonStatus; GoodsItemEntityJsonAdapter reads both.
 */
@JsonClass(generateAdapter = true)
class GoodsItemEntity(
    var productName: String? = null,
    var itemPrice: Double = 0.0,
    var title: String? = null,
    var id: Int? = null,
    var headImg: String? = null,
    var productNum: Int = 0,
    var stockNum: Int? = null,
    var salePrice: Double? = null,
    var productId: Int = 0,
    var productSpuId: Int? = null,
    var publicStatus: Int? = null,
    var vipPrice: Double? = null,
    var productSkuId: Int? = null,
    var thumbnail: String? = null,
    var first: Boolean = false,
    var skuName: String? = null,
) : CommonStatus(), IKeepEntity, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each value with its type, so nullable properties round-trip exactly;
        // e.g. stockNum = null reads back as null and itemPrice = 0.0 reads back as a Double.
        listOf(productName, itemPrice, title, id, headImg, productNum, stockNum, salePrice, productId,
            productSpuId, publicStatus, vipPrice, productSkuId, thumbnail, first, skuName)
            .forEach { parcel.writeValue(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoodsItemEntity> {
            override fun createFromParcel(parcel: Parcel): GoodsItemEntity {
                // Each call reads the next tagged value. The non-null casts to Double, Int and
                // Boolean hold because itemPrice, productNum, productId and first are never null
                // when written.
                val next = { parcel.readValue(GoodsItemEntity::class.java.classLoader) }
                return GoodsItemEntity(
                    next() as String?, next() as Double, next() as String?, next() as Int?, next() as String?,
                    next() as Int, next() as Int?, next() as Double?, next() as Int, next() as Int?, next() as Int?,
                    next() as Double?, next() as Int?, next() as String?, next() as Boolean, next() as String?
                )
            }

            override fun newArray(size: Int): Array<GoodsItemEntity?> = arrayOfNulls(size)
        }
    }
}
