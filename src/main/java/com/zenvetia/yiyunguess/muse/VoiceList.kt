/*
 * Holds one course of the sound and meditation lists and passes it between screens as a
 * Parcelable. writeToParcel and createFromParcel handle the seven fields in the same order, so a
 * change to one must be made to the other. Nullable Ints go through writeValue, so null comes back
 * as null, not 0.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 声音/冥想课程
 */
data class VoiceList(
    var courseId: Int? = null,           //课程ID
    var type: Int? = null,               //0 免费, 1 会员
    var title: String? = null,           //名称
    var briefIntroduction: String? = null, //简介
    var backgroundImg: String? = null,   //背景图
    var courseAmount: Int? = null,       //课时数
    var viewTotal: Int? = null,          //练习人数
) : IKeepEntity, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(courseId)
        parcel.writeValue(type)
        parcel.writeString(title)
        parcel.writeString(briefIntroduction)
        parcel.writeString(backgroundImg)
        parcel.writeValue(courseAmount)
        parcel.writeValue(viewTotal)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VoiceList> {
        override fun createFromParcel(parcel: Parcel): VoiceList {
            // Only boxed Ints are read through readValue, and they need no app class loader.
            val loader = Int::class.java.classLoader
            return VoiceList(
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
            )
        }

        override fun newArray(size: Int): Array<VoiceList?> = arrayOfNulls(size)
    }
}
