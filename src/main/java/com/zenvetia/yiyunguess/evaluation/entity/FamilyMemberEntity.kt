/*
 * Describes a family member record, parsed from JSON through a Moshi-generated adapter and passed
 * between components as a Parcelable. writeToParcel writes the fifteen fields in declaration
 * order, and createFromParcel reads them back by position. The two lists must change together: a
 * field added to only one shifts every later read onto the wrong value. Strings use writeString,
 * and the nullable numbers use writeValue, so a null height or birth comes back as null rather
 * than 0.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * A family member an evaluation is taken for. Every parameter has a default, as
 * FamilyMemberEntityJsonAdapter expects.
 */
@JsonClass(generateAdapter = true)
data class FamilyMemberEntity(
    val id: Int? = null,
    val userId: String? = null,
    val name: String? = null,
    val memberType: Int? = null,
    val gender: Int? = null,
    val birth: Long? = null,
    val height: Float? = null,
    val weight: Float? = null,
    val brandId: Int? = null,
    val photo: String? = null,
    val sport: Int? = null,
    val bmi: Float? = null,
    val updateBirthDay: String? = null,
    val updateTime: Long? = null,
    val isCheck: Boolean = false
) : IKeepEntity, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(userId)
        writeString(name)
        writeValue(memberType)
        writeValue(gender)
        writeValue(birth)
        writeValue(height)
        writeValue(weight)
        writeValue(brandId)
        writeString(photo)
        writeValue(sport)
        writeValue(bmi)
        writeString(updateBirthDay)
        writeValue(updateTime)
        // Written last as 1 or 0, because the flag is sent as a plain Int; createFromParcel turns
        // any non-zero Int back into true.
        writeInt(if (isCheck) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FamilyMemberEntity> {
            // Reads follow writeToParcel's order.
            override fun createFromParcel(source: Parcel): FamilyMemberEntity = with(source) {
                val loader = FamilyMemberEntity::class.java.classLoader
                FamilyMemberEntity(
                    readValue(loader) as Int?, readString(), readString(),
                    readValue(loader) as Int?, readValue(loader) as Int?, readValue(loader) as Long?,
                    readValue(loader) as Float?, readValue(loader) as Float?, readValue(loader) as Int?,
                    readString(), readValue(loader) as Int?, readValue(loader) as Float?,
                    readString(), readValue(loader) as Long?, readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FamilyMemberEntity?> = arrayOfNulls(size)
        }
    }
}
