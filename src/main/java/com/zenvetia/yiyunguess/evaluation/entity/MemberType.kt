/*
 * Holds a code and a description. Moshi serializes it through the annotation, and it moves through
 * Android parcels by writing and reading code, then des.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class MemberType(var code: Int, var des: String) : IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order that createFromParcel reads them, so a change to one side
     * needs the same change on the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(des)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberType> = object : Parcelable.Creator<MemberType> {
            override fun createFromParcel(source: Parcel): MemberType {
                // A null des read from the parcel throws here.
                return MemberType(source.readInt(), source.readString()!!)
            }

            override fun newArray(size: Int): Array<MemberType?> {
                return arrayOfNulls<MemberType>(size)
            }
        }
    }
}
