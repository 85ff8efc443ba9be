/*
 * Carries a course package and round with every property optional. Moshi maps it to JSON through
 * the annotation, and the Parcelable code is written by hand. writeToParcel and createFromParcel
 * must keep the same field order, because the parcel holds values without names.
 */
package com.zenvetia.calligraphy.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class CourseDataBean(
    var productPackageId: Int? = null,
    var productPackageName: String? = null,
    var productPackagePic: String? = null,
    var roundId: Int? = null,
    var roundName: String? = null,
    var materialNum: Int? = null
) : IKeepEntity, Parcelable {

    /**
     * True only for a non-null count of zero or more: 0 gives true, while -1 or null give false.
     */
    fun isMaterialNum(): Boolean {
        return materialNum != null && materialNum!! >= 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A lone 0 flag marks null; otherwise a 1 is followed by the value, which is the layout
        // createFromParcel reads back.
        productPackageId.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        // writeString accepts null and readString returns it, so strings need no flag.
        dest.writeString(productPackageName)
        dest.writeString(productPackagePic)
        roundId.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        dest.writeString(roundName)
        materialNum.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseDataBean> {
        override fun createFromParcel(parcel: Parcel): CourseDataBean {
            // Nullable ints are stored as a presence flag followed by the value.
            return CourseDataBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CourseDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
