/*
 * Holds membership data: expiry, member name, purchasable products and service intros. It can be
 * read from JSON through a Moshi adapter and passed through an Android Parcel. The parcel format
 * is two strings followed by each list, where each list is written as a count and then that many
 * elements, each in its element type's own format. VipInfoCreator must read the fields back in
 * exactly the order writeToParcel writes them.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipInfo(
    val expireDate: String?,
    val memberName: String?,
    val vipList: List<VipProd>,
    val vipService:List<VipIntro>
) : IKeepEntity, Parcelable {


    override fun describeContents(): Int {
       return 0
    }

    /**
     * The write order here defines the format; createFromParcel follows it step for step, so
     * reordering either side makes every later field misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(expireDate)
        out.writeString(memberName)
        // The size prefix tells the reader how many records follow; for example, two products
        // write 2 and then two VipProd records.
        out.writeInt(vipList.size)
        for(v in vipList){
            v.writeToParcel(out,flags)
        }
        out.writeInt(vipService.size)
        for(v in vipService){
            v.writeToParcel(out,flags)
        }
    }


    /**
     * Rebuilds a VipInfo from a parcel produced by writeToParcel, reading the elements in order
     * through VipProd.CREATOR and VipIntro.CREATOR.
     */
    class VipInfoCreator : Parcelable.Creator<VipInfo> {

        override fun createFromParcel(parcel: Parcel): VipInfo {
            val expireDate = parcel.readString()
            val memberName = parcel.readString()
            val vipListSize = parcel.readInt()
            val vipProdList = mutableListOf<VipProd>()
            // A count of 0 leaves the list empty, so an empty list survives the round trip.
            for(i in 0 until vipListSize){
                val v = VipProd.CREATOR.createFromParcel(parcel)
                vipProdList.add(v)
            }
            val vipServiceSize = parcel.readInt()
            val vipIntroList = mutableListOf<VipIntro>()
            for(i in 0 until vipServiceSize){
                val v = VipIntro.CREATOR.createFromParcel(parcel)
                vipIntroList.add(v)
            }

            return VipInfo(
                expireDate,
                memberName,
                vipProdList,
                vipIntroList

            )
        }

        override fun newArray(size: Int): Array<VipInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipInfo> = VipInfoCreator()
    }


}
