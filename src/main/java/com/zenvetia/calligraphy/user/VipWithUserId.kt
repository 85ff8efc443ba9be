/*
 * Pairs a userId with an optional list of UserVip records. They are parcelled as the id, then a
 * presence flag, then, when the list is present, its size followed by each element. The creator
 * reads the same fields in the same order.
 */
package com.zenvetia.calligraphy.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip

@JsonClass(generateAdapter = true)
data class VipWithUserId(
    val userId: Int,
    val vips: List<UserVip>?
): IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        // The 0 or 1 flag records whether vips was null, so a null list and an empty list stay
        // distinct after unparcelling.
        if (vips == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vips.size)
            vips.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipWithUserId> = VipWithUserIdCreator()
    }

    class VipWithUserIdCreator : Parcelable.Creator<VipWithUserId> {
        override fun createFromParcel(parcel: Parcel): VipWithUserId {
            val userId = parcel.readInt()
            // A flag of 0 restores null without reading a size; any other value reads the size and
            // then that many records.
            val vips = if (parcel.readInt() == 0) {
                null
            } else {
                val vSize = parcel.readInt()
                val vList = ArrayList<UserVip>(vSize)

                repeat(vSize) {
                    vList.add(UserVip.CREATOR.createFromParcel(parcel))
                }
                vList
            }

            return VipWithUserId(userId, vips)
        }

        override fun newArray(size: Int): Array<VipWithUserId?> {
            return arrayOfNulls(size)
        }
    }
}
