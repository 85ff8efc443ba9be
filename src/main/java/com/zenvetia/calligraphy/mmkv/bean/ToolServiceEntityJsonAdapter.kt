/*
 * Converts ToolServiceEntity to and from a JSON object with Moshi. fromJson matches keys against
 * three names and decodes the tab name and id with shared String and Int adapters. The tab list
 * goes through a List adapter built from the element type. A bitmask records which keys appeared:
 * with all three present the primary constructor runs directly; otherwise a cached, reflectively
 * found default-argument constructor receives the mask. toJson writes all three names in a fixed
 * order.
 */
package com.zenvetia.calligraphy.mmkv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToolServiceEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToolServiceEntity>() {

    /**
     * The position of each name is its branch number in fromJson and its mask bit, so the two must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tabName", "tabId", "tabList")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "tabName")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "tabId")

    /**
     * The parameterized List<ToolEntity> type makes Moshi decode each element with the adapter
     * registered for ToolEntity.
     */
    private val tabListAdapter: JsonAdapter<List<ToolEntity>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ToolEntity::class.java),
            emptySet(), "tabList")

    @Volatile
    private var constructorRef: Constructor<ToolServiceEntity>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ToolServiceEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): ToolServiceEntity {
        var tabName: String? = null
        var tabId: Int? = null
        var tabList: List<ToolEntity>? = null
        // A bit still set marks a property missing from the JSON, left to its default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tabName = stringAdapter.fromJson(reader)
                    // Index n clears bit 1 shl n: tabName 1, tabId 2, tabList 4.
                    mask = mask and 1.inv()
                }
                1 -> {
                    tabId = intAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    tabList = tabListAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped along with their whole value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with its low three bits cleared, meaning all keys appeared. JSON
        // lacking tabList leaves bit 4 set, giving 0xfffffffc, and goes to the reflective path.
        if (mask == 0xfffffff8.toInt()) {
            return ToolServiceEntity(
                tabName,
                tabId,
                tabList
            )
        } else {
            // The signature is the three properties, then the mask as a primitive int, then the
            // marker type.
            val localConstructor: Constructor<ToolServiceEntity> = this.constructorRef ?:
            ToolServiceEntity::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set mask bits make Kotlin substitute the null defaults; the final null fills the
            // marker slot.
            return localConstructor.newInstance(
                tabName,
                tabId,
                tabList,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ToolServiceEntity?) {
        // Refuses null instead of writing JSON null; nullSafe() wraps this adapter to permit it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tabName")
        stringAdapter.toJson(writer, value_.tabName)

        writer.name("tabId")
        intAdapter.toJson(writer, value_.tabId)

        writer.name("tabList")
        // A null list is still written with its name, through the list adapter.
        tabListAdapter.toJson(writer, value_.tabList)

        writer.endObject()
    }
}
