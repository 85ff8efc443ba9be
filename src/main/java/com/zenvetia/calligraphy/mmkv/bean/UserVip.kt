/*
 * Holds a user's VIP state so it can be passed between Android components as a Parcelable and
 * stored as JSON through a Moshi adapter. writeToParcel writes the six properties in declaration
 * order, and UserVipCreator reads them back in that same order, so both must change together.
 * Defaults such as skuId -2 apply only to construction from Kotlin or JSON, because a parcel
 * always carries every value.
 */
package com.zenvetia.calligraphy.mmkv.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class UserVip(
        var vipStatus: Int,
        val skuId: Int = -2,
        val expireDate: String? = null,
        var vipIconUrl: String? = null,
        var nonVipIconUrl: String? = null,
        val memberName: String? = null
) :
    IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(vipStatus)
            writeInt(skuId)
            // writeString accepts null, so null strings come back as null from readString in
            // createFromParcel.
            writeString(expireDate)
            writeString(vipIconUrl)
            writeString(nonVipIconUrl)
            writeString(memberName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserVip> = UserVipCreator()
    }

    class UserVipCreator : Parcelable.Creator<UserVip> {
        override fun createFromParcel(parcel: Parcel): UserVip {
            return UserVip(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserVip?> {
            return Array(size) { null }
        }

    }

}
