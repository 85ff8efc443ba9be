/*
 * Reads and writes EvaluationResultEntity as a JSON object through Moshi. String and Int fields
 * share two delegate adapters, and suggestionList uses a List adapter that rejects null. fromJson
 * records in a bit mask whether suggestionList appeared. If it did, the constructor is called
 * directly. If not, a constructor that takes the mask is looked up by reflection, cached in
 * constructorRef and used, so the Kotlin default of an empty list applies. toJson writes all
 * thirteen names in declaration order.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EvaluationResultEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvaluationResultEntity>() {
    /**
     * Positions must match the when branches below and the constructor parameter order;
     * suggestionList at index 12 is the only parameter with a default and corresponds to mask bit
     * 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appEvaluateContent",
        "briefIntroduce", "coverUrl", "evaluateContent", "evaluateScore", "evaluateStatus",
        "examSum", "psyId", "qrCode", "title", "userId", "isBuy", "suggestionList")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appEvaluateContent")

    /**
     * The field name given is just the first property using this adapter; the same instance reads
     * and writes every Int property.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "evaluateScore")

    private val nonNullListOfNullableEvaluationSuggestionsEntityAdapter:
        JsonAdapter<List<EvaluationSuggestionsEntity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                EvaluationSuggestionsEntity::class.java), emptySet(), "suggestionList")

    @Volatile
    private var constructorRef: Constructor<EvaluationResultEntity>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"EvaluationResultEntity"})"

    override fun fromJson(reader: JsonReader): EvaluationResultEntity {
        var appEvaluateContent: String? = null
        var briefIntroduce: String? = null
        var coverUrl: String? = null
        var evaluateContent: String? = null
        var evaluateScore: Int? = null
        var evaluateStatus: Int? = null
        var examSum: Int? = null
        var psyId: Int? = null
        var qrCode: String? = null
        var title: String? = null
        var userId: Int? = null
        var isBuy: Int? = null
        var suggestionList: List<EvaluationSuggestionsEntity>? = null
        // All bits start set, so every defaultable parameter would take its default; reading
        // suggestionList clears bit 12.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appEvaluateContent = nullableStringAdapter.fromJson(reader)
                1 -> briefIntroduce = nullableStringAdapter.fromJson(reader)
                2 -> coverUrl = nullableStringAdapter.fromJson(reader)
                3 -> evaluateContent = nullableStringAdapter.fromJson(reader)
                4 -> evaluateScore = nullableIntAdapter.fromJson(reader)
                5 -> evaluateStatus = nullableIntAdapter.fromJson(reader)
                6 -> examSum = nullableIntAdapter.fromJson(reader)
                7 -> psyId = nullableIntAdapter.fromJson(reader)
                8 -> qrCode = nullableStringAdapter.fromJson(reader)
                9 -> title = nullableStringAdapter.fromJson(reader)
                10 -> userId = nullableIntAdapter.fromJson(reader)
                11 -> isBuy = nullableIntAdapter.fromJson(reader)
                12 -> {
                    // A JSON null for suggestionList is an error rather than a request for the
                    // default; unexpectedNull builds the exception naming both the property and
                    // the JSON key.
                    suggestionList =
                        nonNullListOfNullableEvaluationSuggestionsEntityAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("suggestionList", "suggestionList", reader)
                    // 0xffffefff is -1 with bit 12 cleared, so -1 and 0xffffefff yields
                    // 0xffffefff, which the check after the loop reads as the key having been
                    // present.
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equality means the only defaultable parameter was supplied, so the non-null assertion on
        // suggestionList holds and no reflection is needed.
        return if (mask0 == 0xffffefff.toInt()) {
            EvaluationResultEntity(
                appEvaluateContent = appEvaluateContent,
                briefIntroduce = briefIntroduce,
                coverUrl = coverUrl,
                evaluateContent = evaluateContent,
                evaluateScore = evaluateScore,
                evaluateStatus = evaluateStatus,
                examSum = examSum,
                psyId = psyId,
                qrCode = qrCode,
                title = title,
                userId = userId,
                isBuy = isBuy,
                suggestionList = suggestionList!!
            )
        } else {
            // Here suggestionList was absent. The constructor with the extra Int mask parameter
            // and the trailing Util.DEFAULT_CONSTRUCTOR_MARKER parameter applies the defaults for the parameters whose mask
            // bits are set.
            val localConstructor: Constructor<EvaluationResultEntity> =
                this.constructorRef ?: EvaluationResultEntity::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        // The constructor is stored only after a lookup succeeds, so later reads
                        // with the key absent reuse it.
                        this.constructorRef = it
                    }
            // suggestionList is still null here; with bit 12 set in mask0 the constructor replaces
            // it with emptyList(), and the final null fills the marker slot.
            localConstructor.newInstance(appEvaluateContent, briefIntroduce, coverUrl,
                evaluateContent, evaluateScore, evaluateStatus, examSum, psyId, qrCode, title,
                userId, isBuy, suggestionList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EvaluationResultEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appEvaluateContent")
        nullableStringAdapter.toJson(writer, value.appEvaluateContent)
        writer.name("briefIntroduce")
        nullableStringAdapter.toJson(writer, value.briefIntroduce)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("evaluateContent")
        nullableStringAdapter.toJson(writer, value.evaluateContent)
        writer.name("evaluateScore")
        nullableIntAdapter.toJson(writer, value.evaluateScore)
        writer.name("evaluateStatus")
        nullableIntAdapter.toJson(writer, value.evaluateStatus)
        writer.name("examSum")
        nullableIntAdapter.toJson(writer, value.examSum)
        writer.name("psyId")
        nullableIntAdapter.toJson(writer, value.psyId)
        writer.name("qrCode")
        nullableStringAdapter.toJson(writer, value.qrCode)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("userId")
        nullableIntAdapter.toJson(writer, value.userId)
        writer.name("isBuy")
        nullableIntAdapter.toJson(writer, value.isBuy)
        // Unlike fromJson, this always writes suggestionList, so a round trip turns an absent key
        // into an explicit empty array.
        writer.name("suggestionList")
        nonNullListOfNullableEvaluationSuggestionsEntityAdapter.toJson(writer, value.suggestionList)
        writer.endObject()
    }
}
