/*
 * Converts EvaluationQuestionListEntity to and from a JSON object with Moshi, using one delegate
 * adapter per property that the Moshi instance supplies when the adapter is built. Reading matches
 * each key against the options table, passes the value to the delegate for that index, skips
 * unknown keys, and builds the entity from whatever was read. Writing emits all four names in a
 * fixed order and leaves null handling to the delegates and the writer.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EvaluationQuestionListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvaluationQuestionListEntity>() {
    /**
     * Index order here must match the when branches in fromJson (familyMemberId is 0, list is 3),
     * so reordering these names without the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("familyMemberId", "introduce",
        "vipFailure", "list")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "familyMemberId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "introduce")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "vipFailure")

    private val nullableListOfNullableEvaluationQuestionEntityAdapter:
        JsonAdapter<List<EvaluationQuestionEntity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                EvaluationQuestionEntity::class.java), emptySet(), "list")

    override fun toString(): String = "GeneratedJsonAdapter(${"EvaluationQuestionListEntity"})"

    override fun fromJson(reader: JsonReader): EvaluationQuestionListEntity {
        var familyMemberId: Int? = null
        var introduce: String? = null
        var vipFailure: Boolean? = null
        var list: List<EvaluationQuestionEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options without consuming it, so both the
            // name and its value are skipped to keep the reader on the next key; a key seen twice
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> familyMemberId = intAdapter.fromJson(reader)
                1 -> introduce = stringAdapter.fromJson(reader)
                2 -> vipFailure = nullableBooleanAdapter.fromJson(reader)
                3 -> list = nullableListOfNullableEvaluationQuestionEntityAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that null is passed straight
        // through, because no field here is required.
        return EvaluationQuestionListEntity(
            familyMemberId = familyMemberId,
            introduce = introduce,
            vipFailure = vipFailure,
            list = list
        )
    }

    override fun toJson(writer: JsonWriter, value: EvaluationQuestionListEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("familyMemberId")
        intAdapter.toJson(writer, value.familyMemberId)
        writer.name("introduce")
        stringAdapter.toJson(writer, value.introduce)
        writer.name("vipFailure")
        nullableBooleanAdapter.toJson(writer, value.vipFailure)
        writer.name("list")
        nullableListOfNullableEvaluationQuestionEntityAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
