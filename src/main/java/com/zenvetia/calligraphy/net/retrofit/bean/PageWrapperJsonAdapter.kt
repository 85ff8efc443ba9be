/*
 * Moshi adapter for PageWrapper that reads and writes its six fields by key. The constructor takes
 * the type argument for Q and resolves a payload adapter from it, alongside shared Int and Boolean
 * adapters. fromJson fills local variables in any key order, skips unknown keys and leaves missing
 * ones null. toJson always writes all six keys.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class PageWrapperJsonAdapter<Q>(
  moshi: Moshi, types: Array<out Type>
) : JsonAdapter<PageWrapper<Q?>>() {
  init {
    // Exactly one type argument is required, the one for Q; for a PageWrapper<List<Item>> that is
    // List<Item>, and any other count fails with IllegalArgumentException.
    require(types.size == 1) {
        buildString {
            append("TypeVariable mismatch: Expecting ")
            append(1)
            append(" type for generic type variables [")
            append("Q")
            append("], but received ")
            append(types.size)
        }
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "size",
      "total", "isLastPage", "list")

  /**
   * A boxed Int adapter is shared by pageNum, pageSize, size and total, so a JSON null decodes to
   * null.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(),
      "pageNum")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      setOf(), "isLastPage")

  private val listAdapter: JsonAdapter<Q?> = moshi.adapter(types[0], setOf(), "list")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PageWrapper").append(')') }

  override fun fromJson(reader: JsonReader): PageWrapper<Q?> {
    var pageNum: Int? = null
    var pageSize: Int? = null
    var size: Int? = null
    var total: Int? = null
    var isLastPage: Boolean? = null
    var list: Q? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, from 0 for pageNum up to 5 for list, or -1
      // for a key that is not listed.
      when (reader.selectName(options)) {
        0 -> pageNum = intAdapter.fromJson(reader)
        1 -> pageSize = intAdapter.fromJson(reader)
        2 -> size = intAdapter.fromJson(reader)
        3 -> total = intAdapter.fromJson(reader)
        4 -> isLastPage = booleanAdapter.fromJson(reader)
        5 -> list = listAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PageWrapper<Q?>(
        pageNum = pageNum,
        pageSize = pageSize,
        size = size,
        total = total,
        isLastPage = isLastPage,
        list = list
    )
  }

  override fun toJson(writer: JsonWriter, value: PageWrapper<Q?>?) {
    // A null wrapper is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageNum")
    intAdapter.toJson(writer, value.pageNum)
    writer.name("pageSize")
    intAdapter.toJson(writer, value.pageSize)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("isLastPage")
    booleanAdapter.toJson(writer, value.isLastPage)
    writer.name("list")
    listAdapter.toJson(writer, value.list)
    writer.endObject()
  }
}
