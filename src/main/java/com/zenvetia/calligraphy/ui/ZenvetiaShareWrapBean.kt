/*
 * Carries the data shown by the share dialog (cover, title, text, page link, forward flag) and can
 * travel both as JSON and as a `Parcelable`. `writeToParcel` and `CREATOR.createFromParcel` must
 * read and write the fields in the same order, with the same encoding.
 */
package com.zenvetia.calligraphy.ui

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ZenvetiaShareWrapBean @JvmOverloads constructor(
        val cover: String?,
        val coverId: Int?,
        val title: String?,
        val content: String?,
        val pageUrl: String = "",
        val showForward: Boolean = false
) : IKeepEntity, Parcelable {

    companion object CREATOR : Parcelable.Creator<ZenvetiaShareWrapBean> {
        override fun createFromParcel(parcel: Parcel): ZenvetiaShareWrapBean {
            return ZenvetiaShareWrapBean(
                    parcel.readString(),
                    parcel.readInt().run { if (this == 0) null else parcel.readInt() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ZenvetiaShareWrapBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cover)
        // A null coverId is written as a single 0 flag, otherwise a 1 flag followed by the value
        if (coverId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(coverId)
        }
        out.writeString(title)
        out.writeString(content)
        out.writeString(pageUrl)
        out.writeInt(if (showForward) 1 else 0)
    }
}
