/*
 * Holds one answer option of a question, with nullable server fields and a local isSelect flag,
 * and can be passed through Android Parcels. writeToParcel and CREATOR must write and read the
 * same values in the same order, because a Parcel carries no field names.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class OptionEntity(
    val content: String?,
    val id: Int?,
    val optionKey: String?,
    val questionId: Int?,
    val score: Double?,
    var isSelect: Boolean = false
) : IKeepEntity, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        // Each nullable number is stored as a presence flag, 0 for null or 1 otherwise, and the
        // value follows only when the flag is 1.
        if (id == null) writeInt(0) else { writeInt(1); writeInt(id) }
        writeString(optionKey)
        if (questionId == null) writeInt(0) else { writeInt(1); writeInt(questionId) }
        if (score == null) writeInt(0) else { writeInt(1); writeDouble(score) }
        writeInt(if (isSelect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionEntity> = object : Parcelable.Creator<OptionEntity> {
            // Kotlin evaluates arguments left to right, so these reads run in the same order as
            // the writes.
            override fun createFromParcel(source: Parcel): OptionEntity = OptionEntity(
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readInt() != 0
            )
            override fun newArray(size: Int): Array<OptionEntity?> = arrayOfNulls(size)
        }
    }
}
