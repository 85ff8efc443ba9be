/*
 * Holds four optional strings, read from JSON through Moshi and written to and read from a Parcel
 * through writeToParcel and the CREATOR below.
 */
package com.zenvetia.yiyunguess.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class LinkTeacherBean(
    val originId: String?,
    val pagePath: String?,
    val imUserId: String?,
    val nickname: String?
) : IKeepEntity, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkTeacherBean> = LinkTeacherParcelCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order that createFromParcel reads back one for one, so adding
     * a field means changing both methods at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(originId)
        writeString(pagePath)
        writeString(imUserId)
        writeString(nickname)
    }

    class LinkTeacherParcelCreator : Parcelable.Creator<LinkTeacherBean> {
        override fun createFromParcel(source: Parcel): LinkTeacherBean = with(source) {
            LinkTeacherBean(
                readString(),
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<LinkTeacherBean?> = arrayOfNulls(size)
    }
}
