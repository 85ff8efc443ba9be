/*
 * Maps VoiceEntity to and from a JSON object with the keys list, pageNum, pageSize, pages and
 * isLastPage. fromJson reads keys in any order, decodes list through a parameterized
 * List<VoiceList> adapter and the three page numbers through one shared Int adapter, and clears a
 * mask bit for each key seen. With all five keys present it calls the primary constructor;
 * otherwise it calls the cached synthetic default-filling constructor by reflection. Every
 * VoiceEntity parameter defaults to null, so a missing key ends up null either way. toJson writes
 * all five keys in a fixed order.
 */
package com.zenvetia.yiyunguess.muse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
internal class VoiceEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoiceEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list", "pageNum", "pageSize",
      "pages", "isLastPage")

  /**
   * The parameterized type makes Moshi build the list with a VoiceList adapter for each element.
   */
  private val listAdapter: JsonAdapter<List<VoiceList>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VoiceList::class.java),
      emptySet(), "list")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pageNum")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLastPage")

  /**
   * This is looked up on the first fromJson call that misses a key; concurrent first calls may
   * each look it up, and either result is stored.
   */
  @Volatile
  private var constructorRef: Constructor<VoiceEntity>? = null

  override fun toString(): String = "GeneratedJsonAdapter(VoiceEntity)"

  override fun fromJson(reader: JsonReader): VoiceEntity {
    var list: List<VoiceList>? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var pages: Int? = null
    var isLastPage: Boolean? = null
    // A cleared bit marks a field that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          list = listAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          pageNum = integerAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          pageSize = integerAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          pages = integerAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          isLastPage = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with bits 0 to 4 cleared, meaning all five keys appeared.
    if (mask0 == -32) {
      return VoiceEntity(
          list = list,
          pageNum = pageNum,
          pageSize = pageSize,
          pages = pages,
          isLastPage = isLastPage
      )
    }
    // Missing fields take the constructor's default values
    val localConstructor: Constructor<VoiceEntity> = this.constructorRef
        ?: VoiceEntity::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Example: JSON {"pageNum":2,"isLastPage":true} gives mask0 = -1 - 2 - 16 = -19, whose set
    // bits 0, 2 and 3 make list, pageSize and pages take defaults; the final null fills the marker
    // parameter.
    return localConstructor.newInstance(list, pageNum, pageSize, pages, isLastPage, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VoiceEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value.list)
    writer.name("pageNum")
    integerAdapter.toJson(writer, value.pageNum)
    writer.name("pageSize")
    integerAdapter.toJson(writer, value.pageSize)
    writer.name("pages")
    integerAdapter.toJson(writer, value.pages)
    writer.name("isLastPage")
    booleanAdapter.toJson(writer, value.isLastPage)
    writer.endObject()
  }
}
