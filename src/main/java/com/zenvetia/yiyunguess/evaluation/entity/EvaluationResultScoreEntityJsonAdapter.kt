/*
 * Reads and writes EvaluationResultScoreEntity with Moshi. fromJson fills locals for startNum,
 * endNum, desc and conclusion, and uses a bit mask to record which of the first two appeared. When
 * both appeared it calls the constructor directly. Otherwise it calls a cached reflective defaults
 * constructor, so an absent startNum or endNum takes the class's own default. desc and conclusion
 * must be present and non-null, and toJson writes all four names in a fixed order.
 */
package com.zenvetia.yiyunguess.evaluation.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EvaluationResultScoreEntityJsonAdapter(
  moshi: Moshi
): JsonAdapter<EvaluationResultScoreEntity>() {
  /**
   * selectName returns a name's position in this list, so this order must match the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startNum",
      "endNum", "desc", "conclusion")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "startNum")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "desc")

  @Volatile
  private var constructorRef: Constructor<EvaluationResultScoreEntity>? = null

  override fun fromJson(reader: JsonReader): EvaluationResultScoreEntity {
    var startNum: Int? = 0
    var endNum: Int? = 0
    var desc: String? = null
    var conclusion: String? = null
    // Bit i stays set while defaulted parameter i is absent; -1 starts with every parameter marked
    // absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          startNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startNum",
              "startNum", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          endNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endNum", "endNum",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null is rejected here with unexpectedNull, while an absent desc is
          // caught after the loop with missingProperty.
          desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc",
              reader)
        }
        3 -> {
          conclusion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conclusion",
              "conclusion", reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -4, with bits 0 and 1 cleared; for example, a body with only startNum gives -1
    // and 0xfffffffe = -2, which fails this test and takes the reflective path with endNum's bit
    // still set.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EvaluationResultScoreEntity(
          startNum!!,
          endNum!!,
          desc ?: throw Util.missingProperty("desc", "desc", reader),
          conclusion ?: throw Util.missingProperty("conclusion", "conclusion", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (the last parameter is DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType") val localConstructor: Constructor<EvaluationResultScoreEntity> =
          this.constructorRef ?:
              EvaluationResultScoreEntity::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorRef = it }
      val localDesc = desc ?: throw Util.missingProperty("desc", "desc", reader)
      val localConclusion = conclusion ?: 
          throw Util.missingProperty("conclusion", "conclusion", reader)
      // For each set bit the constructor uses its default, so the placeholder 0 of an absent
      // startNum or endNum is ignored; null fills the marker slot.
      return localConstructor.newInstance(startNum, endNum, localDesc, localConclusion, mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: EvaluationResultScoreEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startNum")
    intAdapter.toJson(writer, value_.startNum)
    writer.name("endNum")
    intAdapter.toJson(writer, value_.endNum)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.name("conclusion")
    stringAdapter.toJson(writer, value_.conclusion)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("EvaluationResultScoreEntity").append(')') }
}
