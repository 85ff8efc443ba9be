/*
 * Holds four optional strings that are read from JSON through the matching adapter and passed
 * between Android components as a Parcelable.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class SignExperienceCourseDataObject(
    var orderNo: String? = "",
    var userName: String? = "",
    var wxChatCode: String? = "",
    var wxChatId: String? = ""
): IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because a parcel carries no
     * field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(userName)
        parcel.writeString(wxChatCode)
        parcel.writeString(wxChatId)
    }

    /**
     * Android looks up this creator by the name CREATOR when it rebuilds the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SignExperienceCourseDataObject> {
        override fun createFromParcel(parcel: Parcel): SignExperienceCourseDataObject {
            return SignExperienceCourseDataObject(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SignExperienceCourseDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
