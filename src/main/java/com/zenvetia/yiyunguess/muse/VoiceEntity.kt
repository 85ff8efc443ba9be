/*
 * Carries one page of voice list results, the items plus paging numbers, read from JSON by a
 * generated Moshi adapter and passed between Android components as a Parcelable. writeToParcel
 * writes each nullable field as a 1 or 0 presence flag followed, when 1, by its value, and the
 * list as its size then each VoiceList's own parcel data. VoiceEntityCreator reads that same
 * sequence back, so both methods must keep one field order.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VoiceEntity(
    var list: List<VoiceList>? = null,
    var pageNum: Int? = null,
    var pageSize: Int? = null,
    var pages: Int? = null,
    var isLastPage: Boolean? = null,
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: isLastPage = false writes 1 then 0, while isLastPage = null writes a single 0.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, i)
            }
        } ?: parcel.writeInt(0)
        pageNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pageSize?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pages?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        isLastPage?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    class VoiceEntityCreator : Parcelable.Creator<VoiceEntity> {
        override fun createFromParcel(parcel: Parcel): VoiceEntity {
            // Kotlin evaluates these arguments left to right, so the reads run in the order
            // writeToParcel wrote the fields.
            return VoiceEntity(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt().let { size ->
                        ArrayList<VoiceList>(size).apply {
                            repeat(size) {
                                // This must consume exactly what VoiceList.writeToParcel wrote, or
                                // every later field is read from the wrong position.
                                add(VoiceList.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
            )
        }

        override fun newArray(i: Int): Array<VoiceEntity?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on VoiceEntity, which is where the Android
         * Parcelable machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceEntity> = VoiceEntityCreator()
    }

}
