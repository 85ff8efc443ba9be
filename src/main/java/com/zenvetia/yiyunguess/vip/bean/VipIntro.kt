/*
 * Describes one service intro entry: a required image URL, an optional target URL and type, and an
 * integer image type. It is JSON-readable and parcelable. writeToParcel writes three strings and
 * then an int. VipIntroCreator reads them back in the same order, which is also how VipInfo
 * parcels its vipService list.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipIntro(
    val imageUrl: String,
    val targetUrl: String?,
    val targetType: String?,
    val imageType: Int
) : IKeepEntity, Parcelable {



    override fun describeContents(): Int = 0


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageUrl)
        out.writeString(targetUrl)
        out.writeString(targetType)
        out.writeInt(imageType)
    }

    class VipIntroCreator : Parcelable.Creator<VipIntro> {

        override fun createFromParcel(parcel: Parcel): VipIntro {
            return VipIntro(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VipIntro?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipIntro> = VipIntroCreator()
    }


}
