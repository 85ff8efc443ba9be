/*
 * Holds one mall coupon, read from JSON through Moshi and written to and read from a Parcel
 * through writeToParcel and the CREATOR below. reqStatus is the only mutable field and is 1 unless
 * it is set.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class MallCouponBean(
    val couponAmount: Float?,
    val couponId: Int,
    val couponUsage: String?,
    val couponName: String?,
    val couponContent: String?,
    val validStartTime: String?,
    val validEndTime: String?,
    val couponStatus: Int,
    var reqStatus: Int = 1
) : IKeepEntity, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MallCouponBean> = MallCouponParcelCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A Parcel has no null float, so an int flag comes first: 0 means null with no float after
        // it, and 1 is followed by the value. For a null amount, the parcel starts 0, couponId and
        // so on. For 5.5, it starts 1, 5.5, couponId.
        if (couponAmount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(couponAmount)
        }
        writeInt(couponId)
        writeString(couponUsage)
        writeString(couponName)
        writeString(couponContent)
        writeString(validStartTime)
        writeString(validEndTime)
        writeInt(couponStatus)
        writeInt(reqStatus)
    }

    class MallCouponParcelCreator : Parcelable.Creator<MallCouponBean> {
        override fun createFromParcel(source: Parcel): MallCouponBean = with(source) {
            // Reads in exactly the order writeToParcel wrote. The flag that is read decides
            // whether a float is consumed before couponId.
            MallCouponBean(
                if (readInt() == 0) {
                    null
                } else {
                    readFloat()
                },
                readInt(),
                readString(),
                readString(),
                readString(),
                readString(),
                readString(),
                readInt(),
                readInt()
            )
        }

        override fun newArray(size: Int): Array<MallCouponBean?> = arrayOfNulls(size)
    }
}
