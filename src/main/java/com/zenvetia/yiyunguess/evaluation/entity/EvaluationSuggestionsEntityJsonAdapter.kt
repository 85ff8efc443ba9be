/*
 * Reads and writes EvaluationSuggestionsEntity, a tree whose secList children are read through a
 * list adapter from the same Moshi instance. Every field is nullable and has no default, so absent
 * and null both leave null, no mask is kept and the constructor is called directly.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EvaluationSuggestionsEntityJsonAdapter(
  moshi: Moshi
): JsonAdapter<EvaluationSuggestionsEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content",
      "secList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The element type is EvaluationSuggestionsEntity itself, so each nested level of secList is
   * read and written with the same three names.
   */
  private val listAdapter: JsonAdapter<List<EvaluationSuggestionsEntity>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      EvaluationSuggestionsEntity::class.java), emptySet(), "secList")

  override fun fromJson(reader: JsonReader): EvaluationSuggestionsEntity {
    var title: String? = null
    var content: String? = null
    var secList: List<EvaluationSuggestionsEntity>? = null
    // beginObject throws if the next token is not an object, so a top-level array or null fails
    // here.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated name overwrites the earlier value, and a JSON null is stored as null without
        // error.
        0 -> title = stringAdapter.fromJson(reader)
        1 -> content = stringAdapter.fromJson(reader)
        2 -> secList = listAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return EvaluationSuggestionsEntity(
        title = title,
        content = content,
        secList = secList
    )
  }

  override fun toJson(writer: JsonWriter, value_: EvaluationSuggestionsEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("secList")
    listAdapter.toJson(writer, value_.secList)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("EvaluationSuggestionsEntity").append(')') }
}
