/*
 * Converts ToolEntity to and from a JSON object with Moshi. fromJson walks the object's keys and
 * matches each against a fixed name list. Values are decoded with one shared nullable-Int adapter
 * and one shared nullable-String adapter, and a bitmask records which of the six properties
 * appeared. When all six appeared, the primary constructor is called directly; otherwise the
 * Kotlin default-argument constructor is found by reflection, cached, and given the mask. toJson
 * always writes the six names in one fixed order.
 */
package com.zenvetia.calligraphy.mmkv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToolEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToolEntity>() {

    /**
     * The index of each name here is the branch number in fromJson and the bit position in its
     * mask, so reordering this list means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("toolId", "toolUrl", "linkUrl1",
        "isHomepage", "toolName", "firstCategoryId")

    /**
     * Shared by toolId, isHomepage and firstCategoryId; the boxed Int type lets a JSON null read
     * back as null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "toolId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "toolUrl")

    @Volatile
    private var constructorRef: Constructor<ToolEntity>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ToolEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): ToolEntity {
        var toolId: Int? = null
        var toolUrl: String? = null
        var linkUrl1: String? = null
        var isHomepage: Int? = null
        var toolName: String? = null
        var firstCategoryId: Int? = null
        // A bit still set marks a property missing from the JSON, left to its default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Property index n clears bit 1 shl n, so toolId clears bit 1 and
                    // firstCategoryId clears bit 0x20.
                    toolId = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    toolUrl = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    linkUrl1 = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    isHomepage = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    toolName = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    firstCategoryId = intAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // Keys not in options are dropped along with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with its low six bits cleared, meaning every key was seen. A JSON
        // lacking only isHomepage leaves bit 8 set, giving 0xffffffc8, and takes the else branch.
        if (mask == 0xffffffc0.toInt()) {
            return ToolEntity(
                toolId,
                toolUrl,
                linkUrl1,
                isHomepage,
                toolName,
                firstCategoryId
            )
        } else {
            // The synthetic constructor takes the six values, the mask as a primitive int and a
            // marker parameter; its signature must track the data class's property list.
            val localConstructor: Constructor<ToolEntity> = this.constructorRef ?:
            ToolEntity::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in the mask makes Kotlin use that parameter's default instead of the
            // passed value; every default here is null, so a missing key ends as null. The
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                toolId,
                toolUrl,
                linkUrl1,
                isHomepage,
                toolName,
                firstCategoryId,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ToolEntity?) {
        // Refuses null rather than writing JSON null; nullSafe() wraps this adapter to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are still written, with their name, through the delegate adapters rather
        // than omitted.
        writer.name("toolId")
        intAdapter.toJson(writer, value_.toolId)

        writer.name("toolUrl")
        stringAdapter.toJson(writer, value_.toolUrl)

        writer.name("linkUrl1")
        stringAdapter.toJson(writer, value_.linkUrl1)

        writer.name("isHomepage")
        intAdapter.toJson(writer, value_.isHomepage)

        writer.name("toolName")
        stringAdapter.toJson(writer, value_.toolName)

        writer.name("firstCategoryId")
        intAdapter.toJson(writer, value_.firstCategoryId)

        writer.endObject()
    }
}
