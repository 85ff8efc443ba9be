/*
 * Data model for a new-friend entry, readable by Moshi and passable between Android components as
 * a Parcelable. writeToParcel and createFromParcel must write and read the fields in the same
 * order. innerTagList is framed by a presence flag and a count.
 */
package com.zenvetia.calligraphy.friend

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.user.TagInfo

@JsonClass(generateAdapter = true)
data class NewFriendBean(
    val userId: Int,
    val bgPic: String?,
    val imUserId: String,
    val headImgUrl: String?,
    val ageArea: String?,
    val gender: String?,
    val cityName: String?,
    val nickname: String?,
    var innerTagList: List<TagInfo>?,
    val tagCodeList: List<String>?
) : IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.userId)
        dest.writeString(this.bgPic)
        dest.writeString(this.imUserId)
        dest.writeString(this.headImgUrl)
        dest.writeString(this.ageArea)
        dest.writeString(this.gender)
        dest.writeString(this.cityName)
        dest.writeString(this.nickname)
        // Flag 0 marks a null list; flag 1 is followed by the size and then each TagInfo's own
        // parcel data.
        if (this.innerTagList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.innerTagList!!.size)

            for (i in this.innerTagList!!.indices) {
                this.innerTagList!![i].writeToParcel(dest, flags)
            }
        }
        // writeStringList records null itself, which createStringArrayList reads back as null.
        dest.writeStringList(this.tagCodeList)
    }

    class NewFriendBeanCreator : Parcelable.Creator<NewFriendBean> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; imUserId is asserted
         * non-null because the property type forbids null.
         */
        override fun createFromParcel(source: Parcel): NewFriendBean {
            return NewFriendBean(
                userId = source.readInt(),
                bgPic = source.readString(),
                imUserId = source.readString()!!,
                headImgUrl = source.readString(),
                ageArea = source.readString(),
                gender = source.readString(),
                cityName = source.readString(),
                nickname = source.readString(),
                innerTagList = if (source.readInt() == 0) {
                    null
                } else {
                    // The count sizes the list and bounds how many TagInfo records are read
                    // through its CREATOR.
                    val count = source.readInt()
                    val arr = ArrayList<TagInfo>(count)
                    for (i in 0 until count) {
                        arr.add(TagInfo.CREATOR.createFromParcel(source))
                    }
                    arr
                },
                tagCodeList = source.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<NewFriendBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewFriendBean> = NewFriendBeanCreator()
    }
}
