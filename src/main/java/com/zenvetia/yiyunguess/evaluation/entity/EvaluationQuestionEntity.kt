/*
 * Carries one evaluation question, its options and the user's answer between screens as a
 * Parcelable. writeToParcel and the CREATOR must handle the six fields in the same order. Nullable
 * Ints go through writeValue/readValue, so null stays apart from 0. The options go as a typed list
 * rebuilt with OptionEntity.CREATOR, and isAnswer travels as an Int, 1 for true and 0 for false.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One question. type 1 is single choice, any other type multiple choice; answer holds the chosen
 * option ids joined with ",".
 */
data class EvaluationQuestionEntity(
    val questionId: Int?,
    val question: String?,
    val type: Int?,
    val optionList: List<OptionEntity>?,
    var answer: String? = null,
    var isAnswer: Boolean = false
) : IKeepEntity, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(questionId)
        writeString(question)
        writeValue(type)
        writeTypedList(optionList)
        writeString(answer)
        writeInt(if (isAnswer) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EvaluationQuestionEntity> {
            override fun createFromParcel(source: Parcel): EvaluationQuestionEntity = with(source) {
                val loader = EvaluationQuestionEntity::class.java.classLoader
                EvaluationQuestionEntity(
                    readValue(loader) as Int?, readString(), readValue(loader) as Int?,
                    createTypedArrayList(OptionEntity.CREATOR), readString(), readInt() != 0
                )
            }

            // Gives Android an array of the requested size, with every slot starting as null.
            override fun newArray(size: Int): Array<EvaluationQuestionEntity?> = arrayOfNulls(size)
        }
    }
}
