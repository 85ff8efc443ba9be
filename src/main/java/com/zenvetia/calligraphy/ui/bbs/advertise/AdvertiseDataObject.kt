package com.zenvetia.calligraphy.ui.bbs.advertise

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One ad: its picture, its layout style (2 = two per banner page) and where a tap goes, by
 * jumpType: 1 web page [h5Url], 2 native page [nativeUrl], 3 sign-up with a teacher's WeChat
 * [sign], 4 product, 5 trial.
 */
data class AdvertiseDataObject(
    var id: Int? = null,
    var positionPic: String? = null,
    var style: Int? = null,
    var jumpType: Int? = null,
    var h5Url: String? = null,
    var nativeUrl: String? = null,
    var sign: SignExperienceCourseDataObject? = null
) : IKeepEntity, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(positionPic)
        parcel.writeValue(style)
        parcel.writeValue(jumpType)
        parcel.writeString(h5Url)
        parcel.writeString(nativeUrl)
        parcel.writeParcelable(sign, flags)
    }

    companion object CREATOR : Parcelable.Creator<AdvertiseDataObject> {
        override fun createFromParcel(parcel: Parcel) = AdvertiseDataObject(
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(SignExperienceCourseDataObject::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<AdvertiseDataObject?> = arrayOfNulls(size)
    }
}
