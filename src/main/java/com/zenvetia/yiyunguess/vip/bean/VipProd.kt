/*
 * Describes one VIP product offered for sale. A Moshi-generated adapter reads it from JSON, and it
 * travels between Android components as a Parcelable. Parcels are read by position, so
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipProd(
    val vipName: String,
    val salePrice: Float,
    val marketPrice: Float?,
    val productSkuId: Int,
    val isSelect: Int,
    val copyWriting: String?,
    val alipayZqFlag: Int = 0
) : IKeepEntity, Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.apply {
      writeString(vipName)
      writeFloat(salePrice)
      // The nullable marketPrice is preceded by a presence flag: 0 means null with no float after
      // it, and 1 means a float follows.
      if (marketPrice == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeFloat(marketPrice)
      }
      writeInt(productSkuId)
      writeInt(isSelect)
      writeString(copyWriting)
      writeInt(alipayZqFlag)
    }
  }

  companion object {
    const val WX_PAY_ACTION_TYPE = 0
    const val ALI_PAY_ZQ_ACTION_TYPE = 1
    @JvmField
    val CREATOR: Parcelable.Creator<VipProd> = object : Parcelable.Creator<VipProd> {
      // Fields are read in exactly the order writeToParcel wrote them. vipName is asserted
      // non-null, while copyWriting may come back null.
      override fun createFromParcel(input: Parcel): VipProd = input.run {
        VipProd(
            vipName = readString()!!,
            salePrice = readFloat(),
            marketPrice =if (readInt() == 0) null else readFloat(),
            productSkuId = readInt(),
            isSelect = readInt(),
            copyWriting = readString(),
            alipayZqFlag = readInt()
        )
      }

      override fun newArray(size: Int): Array<VipProd?> = arrayOfNulls(size)
    }
  }
}
