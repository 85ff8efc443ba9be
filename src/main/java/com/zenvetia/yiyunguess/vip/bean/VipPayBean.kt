/*
 * Holds a payment order's result: order number, pay way and order string on top of the fields
 * inherited from WxPayParams, filled from JSON by the generated adapter.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VipPayBean : WxPayParams(), Parcelable {
  var orderNo = ""
  var payWay = ""
  var orderStr = ""

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, int: Int) {
    // Only a single int goes into the parcel, and createFromParcel reads back just that one int.
    parcel.writeInt(1)
  }

  companion object {
    const val PAY_WAY_ALIPAY_SIGN = "alipaySign"
    @JvmField
    val CREATOR: Parcelable.Creator<VipPayBean> = object : Parcelable.Creator<VipPayBean> {
      override fun createFromParcel(parcel: Parcel): VipPayBean = VipPayBean().apply {
        parcel.readInt()
      }

      override fun newArray(size: Int): Array<VipPayBean?> =  arrayOfNulls(size)
    }
  }
}
