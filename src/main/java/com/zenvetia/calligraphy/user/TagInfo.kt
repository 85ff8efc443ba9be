/*
 * Parcels a user tag as two nullable strings so it can travel in an Intent or Bundle; the creator
 * reads them back in the order they were written.
 */
package com.zenvetia.calligraphy.user

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/** A tag shown on a user: its code and its text. */
data class TagInfo(val tagCode: String? = null, val tagName: String? = null) : IKeepEntity, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagCode)
        parcel.writeString(tagName)
    }

    companion object CREATOR : Parcelable.Creator<TagInfo> {
        /**
         * The reads must follow writeToParcel's order, tagCode first, or the two fields swap.
         */
        override fun createFromParcel(parcel: Parcel) = TagInfo(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<TagInfo?> = arrayOfNulls(size)
    }
}
