/*
 * Holds one VIP coupon's amount, id, usage text and a mutable hasStatus flag, and can travel as
 * JSON through its generated adapter or between Android components as a Parcelable.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipCouponBean(
    val couponAmount: Float,
    val couponId: Int,
    val couponUsage: String?,
    var hasStatus: Boolean = false
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly, because a Parcel carries no field
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeFloat(couponAmount)
            writeInt(couponId)
            writeString(couponUsage)
            // hasStatus travels as an int: 1 for true and 0 for false.
            writeInt(if (hasStatus) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipCouponBean> = object : Parcelable.Creator<VipCouponBean> {
            // Reads a float, an int, a string and an int in the write order; any nonzero int
            // becomes true.
            override fun createFromParcel(source: Parcel) = VipCouponBean(
                couponAmount = source.readFloat(),
                couponId = source.readInt(),
                couponUsage = source.readString(),
                hasStatus = source.readInt() != 0
            )

            override fun newArray(size: Int): Array<out VipCouponBean?> = arrayOfNulls(size)

        }
    }
}
