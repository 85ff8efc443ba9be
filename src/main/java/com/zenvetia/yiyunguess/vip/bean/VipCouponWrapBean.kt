/*
 * Groups a total coupon amount with a list of VipCouponBean entries, both nullable, for JSON and
 * Parcel transfer. writeToParcel puts a 0/1 presence int before each field, and createFromParcel
 * reads those flags in the same order to restore nulls.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipCouponWrapBean(
    val totalCouponAmount: Float?,
    val couponList: List<VipCouponBean>?
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A lone 0 encodes null, while 1 is followed by the float.
            if (totalCouponAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(totalCouponAmount)
            }
            if (couponList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size goes first so the reader knows how many coupons follow, and each coupon
                // then writes its own four values inline.
                writeInt(couponList.size)
                couponList.forEach { b -> b.writeToParcel(dest, flags) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipCouponWrapBean> = object : Parcelable.Creator<VipCouponWrapBean> {
            override fun createFromParcel(source: Parcel): VipCouponWrapBean = VipCouponWrapBean(
                totalCouponAmount = if (source.readInt() == 0) null else source.readFloat(),
                couponList = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<VipCouponBean>(size).apply {
                        // Delegates to VipCouponBean.CREATOR, which reads exactly the four values
                        // each element wrote.
                        repeat(size) { add(VipCouponBean.CREATOR.createFromParcel(source)) }
                    }
                }
            )

            override fun newArray(size: Int): Array<out VipCouponWrapBean?> = arrayOfNulls(size)

        }
    }
}
