/*
 * Maps VoiceCourseTypeEntity to and from a JSON object with the keys courseName, courseType, id
 * and type, through Moshi. fromJson reads keys in any order, decodes the three strings with one
 * shared nullable String adapter and id with the Int adapter, and clears one mask bit per key
 * seen. With every key present it calls the primary constructor; otherwise it calls the synthetic
 * default-filling constructor by reflection and caches it in constructorRef. toJson writes all
 * four keys in a fixed order.
 */
package com.zenvetia.yiyunguess.muse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
internal class VoiceCourseTypeEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoiceCourseTypeEntity>() {
  /**
   * selectName returns a key's index in this list, so this order fixes the branch numbers in
   * fromJson and the mask bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("courseName", "courseType",
      "id", "type")

  private val courseNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "courseName")

  /**
   * The boxed Int type lets id hold null, whether the JSON gave null or omitted the key.
   */
  private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<VoiceCourseTypeEntity>? = null

  override fun toString(): String = "GeneratedJsonAdapter(VoiceCourseTypeEntity)"

  override fun fromJson(reader: JsonReader): VoiceCourseTypeEntity {
    var courseName: String? = null
    var courseType: String? = null
    var id: Int? = null
    var type: String? = null
    // A cleared bit marks a field that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          courseName = courseNameAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          courseType = courseNameAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          id = idAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          type = courseNameAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with bits 0 to 3 cleared, so all four keys appeared. A key given as JSON null
    // still clears its bit, so that field keeps null rather than its default.
    if (mask0 == -16) {
      return VoiceCourseTypeEntity(
          courseName = courseName,
          courseType = courseType,
          id = id,
          type = type
      )
    }
    // Missing fields take the constructor's default values
    val localConstructor: Constructor<VoiceCourseTypeEntity> = this.constructorRef
        ?: VoiceCourseTypeEntity::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: only id present gives mask0 = -1 and not 4 = -5, whose set bits make courseName,
    // courseType and type take their defaults; the final null fills the marker parameter.
    return localConstructor.newInstance(courseName, courseType, id, type, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VoiceCourseTypeEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseName")
    courseNameAdapter.toJson(writer, value.courseName)
    writer.name("courseType")
    courseNameAdapter.toJson(writer, value.courseType)
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("type")
    courseNameAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
