/*
 * Reads and writes EvaluationListEntity as a JSON object through Moshi. fromJson collects the four
 * required paging values and the optional list into nullable locals. It then throws
 * missingProperty for any required key that never appeared. toJson writes the five keys in the
 * same order as options.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EvaluationListEntityJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluationListEntity>() {
    /**
     * This order sets the index that selectName returns and must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isLastPage", "pageNum",
            "pageSize", "total", "list")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isLastPage")

    /**
     * One primitive Int adapter is shared by pageNum, pageSize and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pageNum")

    /**
     * Each element is decoded by the EvaluationItemEntity adapter that Moshi resolves for that
     * type.
     */
    private val listAdapter: JsonAdapter<List<EvaluationItemEntity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            EvaluationItemEntity::class.java), emptySet(), "list")

    override fun fromJson(reader: JsonReader): EvaluationListEntity {
        // Nullable locals tell a key that was never seen apart from a real value of 0 or false.
        var isLastPage: Boolean? = null
        var pageNum: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<EvaluationItemEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails at once with unexpectedNull, not
                    // later as a missing property.
                    isLastPage = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isLastPage", "isLastPage", reader)
                }
                1 -> {
                    pageNum = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pageNum", "pageNum", reader)
                }
                2 -> {
                    pageSize = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
                }
                3 -> {
                    total = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("total", "total", reader)
                }
                4 -> {
                    // The list may be absent or null, and both cases leave list null.
                    list = listAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are checked left to right. For example, an object holding only isLastPage and
        // list fails on pageNum, the first required key that is missing.
        return EvaluationListEntity(isLastPage ?: throw Util.missingProperty("isLastPage", "isLastPage", reader),
                pageNum ?: throw Util.missingProperty("pageNum", "pageNum", reader),
                pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
                total ?: throw Util.missingProperty("total", "total", reader),
                list)
    }

    override fun toJson(writer: JsonWriter, value_: EvaluationListEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The list is passed to listAdapter even when it is null.
        writer.beginObject()
        writer.name("isLastPage")
        booleanAdapter.toJson(writer, value_.isLastPage)

        writer.name("pageNum")
        intAdapter.toJson(writer, value_.pageNum)

        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)

        writer.name("total")
        intAdapter.toJson(writer, value_.total)

        writer.name("list")
        listAdapter.toJson(writer, value_.list)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("EvaluationListEntity").append(')')
        }
    }
}
