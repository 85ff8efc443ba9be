/*
 * Carries a course id and three optional integers between Android components as a Parcelable, and
 * is also mapped to JSON by Moshi. writeToParcel and OrderExtBeanCreator must write and read the
 * fields in exactly the same order, or every later value shifts.
 */
package com.zenvetia.yiyunguess.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class OrderExtBean(
        val courseId: String? = null,
        val courseType: Int? = null,
        val psyId: Int? = null,
        val siteId: Int? = null,
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.courseId)
        // Each nullable Int is written as a presence flag, 0 for null or 1 followed by the value;
        // for example, courseType 3 writes 1 then 3, while null writes only 0.
        if (this.courseType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.courseType)
        }
        if (this.psyId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.psyId)
        }
        if (this.siteId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.siteId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderExtBean> = OrderExtBeanCreator()
    }

    class OrderExtBeanCreator : Parcelable.Creator<OrderExtBean> {
        override fun createFromParcel(parcel: Parcel): OrderExtBean {
            val courseId = parcel.readString()
            // The flag is read first, and only a non-zero flag consumes a second int, mirroring
            // writeToParcel.
            val courseType = if (parcel.readInt() == 0) null else parcel.readInt()
            val psyId = if (parcel.readInt() == 0) null else parcel.readInt()
            val siteId = if (parcel.readInt() == 0) null else parcel.readInt()
            return OrderExtBean(courseId, courseType, psyId, siteId)
        }

        override fun newArray(size: Int): Array<OrderExtBean?> {
            return arrayOfNulls(size)
        }
    }
}
