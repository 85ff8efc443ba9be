/*
 * Converts MuseDetailList to and from JSON with Moshi. fromJson matches keys through a fixed
 * options table, records which fields appeared in a bitmask, and then calls the constructor
 * directly or falls back to the synthetic defaults constructor, so absent fields keep their Kotlin
 * defaults. toJson writes all eight names in a fixed order. The reflective constructor is cached
 * in a volatile field and reused across calls.
 */
package com.zenvetia.yiyunguess.muse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MuseDetailListJsonAdapter(moshi: Moshi) :
  JsonAdapter<MuseDetailList>() {
  /**
   * The order here fixes the indices 0 to 7 that selectName returns, and these must match the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audioUrl",
      "courseId", "duration", "courseDetailId", "title", "backgroundImg",
      "briefIntroduction", "isShowShareDialog")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "audioUrl")

  /**
   * A boxed Int adapter lets a JSON null become a null property. It is shared by all three int
   * fields.
   */
  private val integerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "courseId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isShowShareDialog")

  @Volatile
  private var constructorRef: Constructor<MuseDetailList>? = null

  override fun fromJson(reader: JsonReader): MuseDetailList {
    // i starts as -1 (all bits set), and each field read clears its own bit. If every key appears,
    // bits 0 to 7 are clear and i is 0xffffff00. If duration is missing, bit 2 stays set and i is
    // 0xffffff04.
    var i: Int = -1
    reader.beginObject()
    var audioUrl1: String? = null
    var courseId1: Int? = null
    var duration1: Int? = null
    var courseDetailId1: Int? = null
    var title1: String? = null
    var backgroundImg1: String? = null
    var briefIntroduction1: String? = null
    // The initial false is only a placeholder. If the key is absent, its bit stays set and the
    // defaults constructor applies the declared default.
    var isShowShareDialog1: Boolean? = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          audioUrl1 = stringAdapter.fromJson(reader)
          i = i and 1.inv()
        }
        1 -> {
          courseId1 = integerAdapter.fromJson(reader)
          i = i and 2.inv()
        }
        2 -> {
          duration1 = integerAdapter.fromJson(reader)
          i = i and 4.inv()
        }
        3 -> {
          courseDetailId1 = integerAdapter.fromJson(reader)
          i = i and 8.inv()
        }
        4 -> {
          title1 = stringAdapter.fromJson(reader)
          i = i and 0x10.inv()
        }
        5 -> {
          backgroundImg1 = stringAdapter.fromJson(reader)
          i = i and 0x20.inv()
        }
        6 -> {
          briefIntroduction1 = stringAdapter.fromJson(reader)
          i = i and 0x40.inv()
        }
        7 -> {
          isShowShareDialog1 = booleanAdapter.fromJson(reader)
          // The property is non-null, so a JSON null here throws, while nulls for the string and
          // int fields are accepted.
          if (isShowShareDialog1 == null) {
            throw Util.unexpectedNull("isShowShareDialog",
                "isShowShareDialog", reader)
          }
          i = i and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // This shortcut is taken only when all eight keys were present.
    if (i == 0xffffff00.toInt()) {
      // All parameters match the result type's constructor
      return MuseDetailList(
          audioUrl = audioUrl1,
          courseId = courseId1,
          duration = duration1,
          courseDetailId = courseDetailId1,
          title = title1,
          backgroundImg = backgroundImg1,
          briefIntroduction = briefIntroduction1,
          isShowShareDialog = isShowShareDialog1!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MuseDetailList> =
          this.constructorRef ?:
                  MuseDetailList::class.java.getDeclaredConstructor(String::class.java,
                  Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                  String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The first call to reach this branch looks up the defaults constructor and stores it in
      // constructorRef, and later calls reuse it. The mask i tells that constructor which
      // arguments to replace with their declared defaults, and the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(audioUrl1, courseId1, duration1,
          courseDetailId1, title1, backgroundImg1, briefIntroduction1, isShowShareDialog1, i,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MuseDetailList?) {
    // Null values are rejected here, so nullable use needs the adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("audioUrl")
    stringAdapter.toJson(writer, value_.audioUrl)
    writer.name("courseId")
    integerAdapter.toJson(writer, value_.courseId)
    writer.name("duration")
    integerAdapter.toJson(writer, value_.duration)
    writer.name("courseDetailId")
    integerAdapter.toJson(writer, value_.courseDetailId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("backgroundImg")
    stringAdapter.toJson(writer, value_.backgroundImg)
    writer.name("briefIntroduction")
    stringAdapter.toJson(writer, value_.briefIntroduction)
    writer.name("isShowShareDialog")
    booleanAdapter.toJson(writer, value_.isShowShareDialog)
    writer.endObject()
  }

  override fun toString(): String {
    // Produces the label "GeneratedJsonAdapter(MuseDetailList)".
    return buildString(36) {
      append("GeneratedJsonAdapter(").append("MuseDetailList").append(')')
    }
  }
}
