/*
 * Holds one video entry and lets it be sent between Android components as a Parcelable or read
 * from JSON by Moshi, while its VideoItem overrides give other code the cover, title, tags, hot
 * score, views and avatar list. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so both must change together. When
 * no watchAvatarList is given, it comes from AvatarOverlayView.getRandomAvatarList(3).
 */
package com.zenvetia.calligraphy.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.base.view.AvatarOverlayView

/**
 * generateAdapter = true makes Moshi use GXVideoBeanJsonAdapter for this class instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class GXVideoBean(
    val coverPic: String?,
    val title: String?,
    val hots: Float?,
    val id: Int,
    val isLivePro: Int,
    val liveId: Int,
    val tags: String?,
    val videoType: Int,
    val signUpCount: Int?,
    val views: Int?,
    val watchAvatarList: List<String> = AvatarOverlayView.getRandomAvatarList(3)
) : IKeepEntity, Parcelable, VideoItem {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(coverPic)
        out.writeString(title)
        // Each nullable number is written with a flag first: null writes only 0, and a value
        // writes 1 and then the value, so hots = 2.5f gives 1, 2.5f.
        if (hots == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(hots)
        }
        out.writeInt(this.id)
        out.writeInt(this.isLivePro)
        out.writeInt(this.liveId)
        out.writeString(tags)
        out.writeInt(this.videoType)
        if (signUpCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(signUpCount)
        }
        if (views == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(views)
        }
        // The list is never null here, so the !! on createStringArrayList in CREATOR holds for
        // parcels written by this method.
        out.writeStringList(watchAvatarList)
    }

    override fun videoPreview() : String? {
        return this.coverPic
    }

    override fun videoTitle() : String? {
        return this.title
    }

    override fun videoLabel() : String? {
        return this.tags
    }

    override fun hotNum() : Float? {
        return this.hots
    }

    override fun watchNum() : Int? {
        return this.views
    }

    override fun watchAvatarList() : List<String> {
        return this.watchAvatarList
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GXVideoBean> = object: Parcelable.Creator<GXVideoBean> {

            override fun newArray(size: Int): Array<GXVideoBean?> {
                return arrayOfNulls(size)
            }

            // Kotlin evaluates the arguments left to right, so the reads follow the write order,
            // and each flag read decides whether the following value is read at all.
            override fun createFromParcel(parcel: Parcel): GXVideoBean {
                return GXVideoBean(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.createStringArrayList()!!
                )
            }
        }
    }
}
