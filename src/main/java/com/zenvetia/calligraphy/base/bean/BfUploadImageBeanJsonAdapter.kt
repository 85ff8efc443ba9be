/*
 * Converts BfUploadImageBean to and from a JSON object with Moshi. fromJson matches each key
 * against a prebuilt options table, decodes its value with a shared String or Int adapter, and
 * clears that field's bit in a mask. The final mask decides between the plain constructor and the
 * reflective defaults constructor, which is cached after its first lookup. toJson writes all six
 * keys in a fixed order, passing each value, null or not, to the same delegates.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BfUploadImageBeanJsonAdapter(moshi: Moshi) : JsonAdapter<BfUploadImageBean>() {
  /**
   * selectName returns an index into this list, so this order fixes which when branch handles each
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "size", "name",
      "width", "linkType", "height")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
      "linkUrl")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "size")

  /**
   * Volatile makes a constructor found on one thread visible to others. Two threads racing only
   * look up the same constructor twice.
   */
  @Volatile
  private var constructorRef: Constructor<BfUploadImageBean>? = null

  override fun toString(): String {
    return StringBuilder(39).append("GeneratedJsonAdapter(").append("BfUploadImageBean")
        .append(')').toString()
  }

  override fun fromJson(reader: JsonReader): BfUploadImageBean {
    val localConstructorRef = constructorRef
    var linkUrl: String? = null
    var size: Int? = null
    var name: String? = null
    var width: Int? = null
    var linkType: String? = null
    var height: Int? = null
    // The mask starts with all bits set. Reading linkUrl through height clears bits 0 to 5
    // respectively.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key outside the options gives -1, and skipping both its name and its value keeps the
          // reader aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          linkUrl = stringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so a key that is present counts as set
          // even when its value is null.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          size = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          linkType = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // This value has exactly the low six bits cleared, meaning all six keys appeared. JSON holding
    // only linkUrl and height gives 0xffffffde, which takes the reflective path.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BfUploadImageBean(
          linkUrl = linkUrl,
          size = size,
          name = name,
          width = width,
          linkType = linkType,
          height = height
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = localConstructorRef ?:
          BfUploadImageBean::class.java.getDeclaredConstructor(
          String::class.java, Integer::class.java, String::class.java, Integer::class.java,
          String::class.java, Integer::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The synthetic constructor uses each parameter's default wherever its mask bit is still
      // set. The trailing null fills the marker parameter.
      return localConstructor.newInstance(linkUrl, size, name, width,
          linkType, height, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: BfUploadImageBean?) {
    if (value == null) {
      // A null bean throws instead of being written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linkUrl")
    stringAdapter.toJson(writer, value.linkUrl)
    writer.name("size")
    nullableIntAdapter.toJson(writer, value.size)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value.width)
    writer.name("linkType")
    stringAdapter.toJson(writer, value.linkType)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
