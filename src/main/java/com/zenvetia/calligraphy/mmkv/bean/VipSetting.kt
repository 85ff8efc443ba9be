/*
 * Carries VIP display settings, namely icon URLs, sku id, member name and a nullable product flag,
 * as a Parcelable with a Moshi-generated JSON adapter. No property has a default, so every value
 * must be supplied at construction. writeToParcel and VipSettingCreator must keep the same field
 * order, including the extra int that encodes whether the flag is null.
 */
package com.zenvetia.calligraphy.mmkv.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipSetting(
        /*vip的头像*/
        val vipIconUrl: String?,
        /*非vip的头像*/
        val nonVipIconUrl: String?,
        /*vip价格id*/
        val skuId: Int,
        /*vip等级名*/
        val memberName: String?,
        /*vip配置*/
        val isConfigVipProduct: Boolean?
) :
    IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(vipIconUrl)
        out.writeString(nonVipIconUrl)
        out.writeInt(skuId)
        out.writeString(memberName)
        // Copying the property to a local val lets the null check smart-cast it to Boolean in the
        // else branch.
        val isConfigVipProduct = isConfigVipProduct
        // A nullable Boolean takes one or two ints: 0 alone for null, or 1 followed by 1 or 0. For
        // example, false writes 1 then 0, and createFromParcel reads the first int before deciding
        // whether to read the second.
        if (isConfigVipProduct == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isConfigVipProduct) 1 else 0)
        }
    }

    companion object VipSettingCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<VipSetting> = VipSettingCreator()
    }

    class VipSettingCreator : Parcelable.Creator<VipSetting> {

        override fun newArray(size: Int) = arrayOfNulls<VipSetting>(size)

        override fun createFromParcel(parcel: Parcel): VipSetting {
            return VipSetting(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

    }
}
