/*
 * Holds one audio entry of the detail list, read from JSON and passed between Android components
 * as a Parcelable. Equality and hashing cover only the seven server fields, while a parcel
 * round-trip carries all eight, including the local flag. writeToParcel and createFromParcel must
 * keep the same order: audioUrl, three flag-prefixed ints, three strings, then the flag as 0 or 1.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 音乐详情中的列表实体
 */

@JsonClass(generateAdapter = true)
data class MuseDetailList(

    var audioUrl: String? = null,  //音频路径
    var courseId: Int? = null,        //课程ID
    var duration: Int? = null,        //音频总时长
    var courseDetailId: Int? = null,  //音频ID
    var title: String? = null,        //名称
    var backgroundImg: String? = null, //背景图
    var briefIntroduction: String? = null, //简介
    var isShowShareDialog: Boolean = false // 是否展示分享页面，仅本地使用

) : IKeepEntity, Parcelable {

    // isShowShareDialog is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass is never equal to a plain
        // MuseDetailList.
        if (javaClass != other?.javaClass) return false
        other as MuseDetailList
        if (audioUrl != other.audioUrl) return false
        if (courseId != other.courseId) return false
        if (duration != other.duration) return false
        if (courseDetailId != other.courseDetailId) return false
        if (title != other.title) return false
        if (backgroundImg != other.backgroundImg) return false
        if (briefIntroduction != other.briefIntroduction) return false
        return true
    }

    override fun hashCode(): Int {
        var result = audioUrl?.hashCode() ?: 0
        // A null int field adds 0, so courseId null and courseId 0 hash the same, while equals
        // still tells them apart.
        result = 31 * result + (courseId ?: 0)
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (courseDetailId ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (backgroundImg?.hashCode() ?: 0)
        result = 31 * result + (briefIntroduction?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioUrl)
        // Nullable ints are written as a presence flag followed by the value
        val courseId = courseId
        if (courseId == null) {
            // For example, courseId 12 writes 1 then 12, while null writes only 0. The reader must
            // therefore consume a second int only after a nonzero flag.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseId)
        }
        val duration = duration
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        val courseDetailId = courseDetailId
        if (courseDetailId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseDetailId)
        }
        parcel.writeString(title)
        parcel.writeString(backgroundImg)
        parcel.writeString(briefIntroduction)
        // The local flag travels as an int, 1 for true, and is read back as nonzero.
        parcel.writeInt(if (isShowShareDialog) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MuseDetailList> {
        override fun createFromParcel(parcel: Parcel): MuseDetailList {
            // Kotlin evaluates the arguments left to right, so each read follows the write order.
            // Each int slot reads its flag first and reads the value only when the flag is
            // nonzero.
            return MuseDetailList(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<MuseDetailList?> {
            // Returns a null-filled array of the requested size, as Parcelable.Creator requires.
            return arrayOfNulls(size)
        }
    }

}
