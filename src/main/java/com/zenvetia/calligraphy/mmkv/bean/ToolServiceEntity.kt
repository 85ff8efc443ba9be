/*
 * Groups a tab's name and id with its list of ToolEntity for JSON through Moshi and for Android
 * Parcels. When parcelled, the list is stored as a presence flag, a count and then each entity
 * inline through ToolEntity's own writeToParcel. createFromParcel reads that layout back through
 * ToolEntity.CREATOR in the same order. equals covers all three fields, but list equality falls
 * back on ToolEntity.equals, which ignores some of each entity's fields.
 */
package com.zenvetia.calligraphy.mmkv.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ToolServiceEntity(
    var tabName: String? = null,
    var tabId: Int? = null,
    var tabList: List<ToolEntity>? = null
): IKeepEntity, Parcelable {

    // Nullable values are written as a presence flag (0 or 1) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        // The var is copied into a local so that the null check and the write use one value that
        // smart-casts to Int.
        val tabId = this.tabId
        if (tabId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tabId)
        }
        val tabList = this.tabList
        // A null list writes flag 0 alone, while an empty list writes flag 1 and size 0, so the
        // two stay distinct after a round trip.
        if (tabList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tabList.size)
            for (entity in tabList) {
                // Elements are written inline with no per-element flag or class name, so every
                // element must be non-null and readable by ToolEntity.CREATOR.
                entity.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ToolServiceEntity
        if (tabName != other.tabName) return false
        if (tabId != other.tabId) return false
        if (tabList != other.tabList) return false
        return true
    }

    override fun hashCode(): Int {
        // Null-safe hashCode gives 0 for a null field, so an entity with all fields null hashes to
        // 0.
        var result = tabName.hashCode()
        result = 31 * result + tabId.hashCode()
        result = 31 * result + tabList.hashCode()
        return result
    }

    override fun toString(): String {
        return "ToolServiceEntity(tabName=$tabName, tabId=$tabId, tabList=$tabList)"
    }

    companion object CREATOR : Parcelable.Creator<ToolServiceEntity> {
        override fun createFromParcel(parcel: Parcel): ToolServiceEntity {
            val tabName = parcel.readString()
            val tabId = if (parcel.readInt() == 0) null else parcel.readInt()
            var tabList: ArrayList<ToolEntity>? = null
            // For a list of two entries, the parcel holds 1, then 2, then the two entities' fields
            // in turn.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                tabList = ArrayList(size)
                for (i in 0 until size) {
                    tabList.add(ToolEntity.CREATOR.createFromParcel(parcel))
                }
            }
            // The read list is a new ArrayList, passed in as the List-typed property.
            return ToolServiceEntity(tabName, tabId, tabList)
        }

        override fun newArray(size: Int): Array<ToolServiceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
