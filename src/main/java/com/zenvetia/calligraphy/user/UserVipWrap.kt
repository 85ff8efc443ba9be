/*
 * Holds the VIP product settings together with per-user VIP records and merges them into one
 * status list per configured product. It moves both lists across a Parcel by writing each list's
 * size followed by its elements, and the nested creator reads them back in exactly that order.
 */
package com.zenvetia.calligraphy.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.mmkv.bean.VipSetting

@JsonClass(generateAdapter = true)
data class UserVipWrap(
    val memberSettings: List<VipSetting>,
    val memberVipVos: List<VipWithUserId>
): IKeepEntity, Parcelable {


    /**
     * Builds one UserVip per setting whose isConfigVipProduct is true, in settings order. Status
     * and expiry come from the entry with the same skuId in the first VipWithUserId's vips. So if
     * memberVipVos is empty, vips is null or no skuId matches, that product gets status 0 and a
     * null expiry.
     */
    fun convUserVips(): List<UserVip> {
        return memberSettings
            .filter {
                it.isConfigVipProduct == true
            }
            .map {
                // Only element 0 of memberVipVos is looked at; any later entries never change the
                // result.
                val userVip = memberVipVos.getOrNull(0)?.vips?.find { uVip ->
                    it.skuId == uVip.skuId
                }

                UserVip(userVip?.vipStatus ?: 0, it.skuId, userVip?.expireDate, it.vipIconUrl, it.nonVipIconUrl, it.memberName)
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many VipSetting records to read before it
        // reaches the second size.
        dest.writeInt(memberSettings.size)
        memberSettings.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(memberVipVos.size)
        memberVipVos.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserVipWrap> = UserVipWrapCreator()
    }

    class UserVipWrapCreator : Parcelable.Creator<UserVipWrap> {
        override fun createFromParcel(parcel: Parcel): UserVipWrap {
            val memberSettingsSize = parcel.readInt()

            val memberSettings = ArrayList<VipSetting>(memberSettingsSize)
            repeat(memberSettingsSize) {
                memberSettings.add(VipSetting.CREATOR.createFromParcel(parcel))
            }
            val memberVipVosSize = parcel.readInt()

            val memberVipVos = ArrayList<VipWithUserId>(memberVipVosSize)

            repeat(memberVipVosSize) {
              memberVipVos.add(VipWithUserId.CREATOR.createFromParcel(parcel))
            }

            return UserVipWrap(
                memberSettings, memberVipVos
            )
        }

        override fun newArray(size: Int): Array<UserVipWrap?> {
            return arrayOfNulls(size)
        }
    }
}
