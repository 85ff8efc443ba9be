/*
 * Converts OptionEntity to and from JSON through Moshi, with one delegate adapter per field type.
 * fromJson reads the six keys in any order and uses a bit mask to record whether isSelect
 * appeared. If it did, fromJson calls the normal constructor; if not, it calls OptionEntity's
 * default-argument constructor through reflection, so the declared default applies. toJson writes
 * all six keys in a fixed order.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OptionEntityJsonAdapter(moshi: Moshi) : JsonAdapter<OptionEntity>() {
  /**
   * The order of keys here sets the indexes that selectName returns in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("content", "id", "optionKey", "questionId", "score", "isSelect")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "score")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelect")

  /**
   * Caches the reflected constructor so the lookup runs once per adapter, and Volatile makes a
   * stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<OptionEntity>? = null

  override fun fromJson(reader: JsonReader): OptionEntity {
    // This false is only a placeholder for an absent key; the mask then makes the constructor
    // ignore it.
    var isSelect: Boolean = false
    reader.beginObject()
    // Bit 5 is cleared when "isSelect" was read; a set bit means "use the default value".
    var mask0 = -1
    var content: String? = null
    var id: Int? = null
    var optionKey: String? = null
    var questionId: Int? = null
    var score: Double? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = stringAdapter.fromJson(reader)
        1 -> id = nullableIntAdapter.fromJson(reader)
        2 -> optionKey = stringAdapter.fromJson(reader)
        3 -> questionId = nullableIntAdapter.fromJson(reader)
        4 -> score = nullableDoubleAdapter.fromJson(reader)
        5 -> {
          isSelect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelect",
              "isSelect", reader)
          // Clearing bit 5 (value 32) marks isSelect as supplied.
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 5 cleared is -33, so this branch means isSelect was present and no default is
    // needed. The other five parameters have no defaults, so only this bit matters.
    if (mask0 == -33) {
      return OptionEntity(
          content = content,
          id = id,
          optionKey = optionKey,
          questionId = questionId,
          score = score,
          isSelect = isSelect
      )
    }
    // If two threads make a first call at once, both may look the constructor up; either result
    // works, because both find the same constructor.
    val localConstructor: Constructor<OptionEntity> = this.constructorRef
        ?: OptionEntity::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
            Double::class.javaObjectType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // When mask0 is still -1, bit 5 is set, and the constructor replaces the passed false with the
    // default declared for isSelect.
    return localConstructor.newInstance(
        content,
        id,
        optionKey,
        questionId,
        score,
        isSelect,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, entity: OptionEntity?) {
    if (entity == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, entity.content)

    writer.name("id")
    nullableIntAdapter.toJson(writer, entity.id)

    writer.name("optionKey")
    stringAdapter.toJson(writer, entity.optionKey)

    writer.name("questionId")
    nullableIntAdapter.toJson(writer, entity.questionId)

    writer.name("score")
    nullableDoubleAdapter.toJson(writer, entity.score)

    writer.name("isSelect")
    booleanAdapter.toJson(writer, entity.isSelect)

    writer.endObject()
  }

  override fun toString(): String = StringBuilder(34)
      .append("GeneratedJsonAdapter(")
      .append("OptionEntity")
      .append(')')
      .toString()
}
