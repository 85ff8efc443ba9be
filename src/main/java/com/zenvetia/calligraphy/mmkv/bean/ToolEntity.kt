/*
 * Holds one tool entry with six nullable fields and lets it travel both as JSON, through the Moshi
 * adapter generated for it, and as an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order and encoding, or reads shift onto the wrong values.
 * equals and hashCode look only at toolId, toolUrl and toolName. Entries that differ only in
 * linkUrl1, isHomepage or firstCategoryId therefore count as equal in sets, maps and list
 * comparisons.
 */
package com.zenvetia.calligraphy.mmkv.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ToolEntity(
    var toolId: Int? = null,
    var toolUrl: String? = null,
    var linkUrl1: String? = null,
    var isHomepage: Int? = null,
    var toolName: String? = null,
    var firstCategoryId: Int? = null,
) : IKeepEntity, Parcelable {

    // Each nullable Int is written as a presence flag (0 or 1) followed by its value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The var is copied into a local so that the null check and the write see the same value,
        // and so the value smart-casts to Int.
        val toolId = this.toolId
        if (toolId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(toolId)
        }
        // Strings need no flag because Parcel.writeString records null itself; this sequence must
        // mirror the reads in createFromParcel.
        parcel.writeString(toolUrl)
        parcel.writeString(linkUrl1)
        val isHomepage = this.isHomepage
        if (isHomepage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isHomepage)
        }
        parcel.writeString(toolName)
        val firstCategoryId = this.firstCategoryId
        if (firstCategoryId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firstCategoryId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ToolEntity
        // linkUrl1, isHomepage and firstCategoryId are left out of the comparison, so two entries
        // differing only there are equal.
        if (toolId != other.toolId) return false
        if (toolUrl != other.toolUrl) return false
        if (toolName != other.toolName) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null, so an entry with all three keyed fields
        // null hashes to 0; it uses the same three fields as equals.
        var result = toolId.hashCode()
        result = 31 * result + toolUrl.hashCode()
        result = 31 * result + toolName.hashCode()
        return result
    }

    override fun toString(): String {
        return "ToolEntity(toolId=$toolId, toolUrl=$toolUrl, linkUrl1=$linkUrl1, isHomepage=$isHomepage, toolName=$toolName, firstCategoryId=$firstCategoryId)"
    }

    companion object CREATOR : Parcelable.Creator<ToolEntity> {
        override fun createFromParcel(parcel: Parcel): ToolEntity {
            // Each Int reads a flag and then, only when the flag is nonzero, a value, matching the
            // writes in order: flag/id, url, link, flag/homepage, name, flag/category.
            return ToolEntity(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls, as Parcelable.Creator expects, for the caller to fill.
         */
        override fun newArray(size: Int): Array<ToolEntity?> {
            return arrayOfNulls(size)
        }
    }
}
