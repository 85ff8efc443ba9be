/*
 * Reads and writes ComplaintItemEntity as a JSON object with the fields id and problem, handing
 * each value to an adapter obtained from the given Moshi. Reading matches names by their place in
 * options, skips unknown names, and leaves any missing field null. Writing always emits both names
 * in the same order and rejects a null entity.
 */
package com.zenvetia.yiyunguess.mine.complaint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ComplaintItemEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ComplaintItemEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "problem")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "problem")

  override fun fromJson(reader: JsonReader): ComplaintItemEntity {
    var id: Int? = null
    var problem: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for id, 1 for problem and -1 for any other name. A repeated name
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader)
        1 -> problem = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ComplaintItemEntity(
        id = id,
        problem = problem
    )
  }

  override fun toJson(writer: JsonWriter, value: ComplaintItemEntity?) {
    if (value == null) {
      // A null entity has to go through nullSafe, which writes the JSON null itself before this
      // method would be reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("problem")
    stringAdapter.toJson(writer, value.problem)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ComplaintItemEntity").append(')')
    }
}
