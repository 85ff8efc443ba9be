/*
 * Converts `ZenvetiaShareWrapBean` to and from a JSON object with Moshi. `fromJson` collects each
 * known key into a local and tracks in a bit mask which defaulted parameters were actually
 * present. If both `pageUrl` and `showForward` appeared, it calls the normal constructor.
 * Otherwise it calls Kotlin's default-argument constructor, found by reflection and cached, so
 * absent fields take their declared defaults. `toJson` always writes all six keys.
 */
package com.zenvetia.calligraphy.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ZenvetiaShareWrapBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ZenvetiaShareWrapBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cover", "coverId", "title", "content", "pageUrl",
        "showForward")

    /**
     * One nullable `String` adapter is shared by `cover`, `title` and `content`.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cover")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "coverId")

    /**
     * Used only for `pageUrl`, whose property is non-null, so a JSON null for it is rejected in
     * `fromJson`.
     */
    private val pageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pageUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showForward")

    @Volatile
    private var constructorRef: Constructor<ZenvetiaShareWrapBean>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ZenvetiaShareWrapBean").append(')')
    }

    override fun fromJson(reader: JsonReader): ZenvetiaShareWrapBean {
        var cover: String? = null
        var coverId: Int? = null
        var title: String? = null
        var content: String? = null
        var pageUrl: String? = null
        // Starts false to match the property's default, though the default constructor path
        // replaces it whenever bit 0x20 is still set.
        var showForward: Boolean? = false
        // All bits start set. Bit 0x10 stands for `pageUrl` and bit 0x20 for `showForward`, and
        // each bit is cleared when its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> cover = stringAdapter.fromJson(reader)
                1 -> coverId = nullableIntAdapter.fromJson(reader)
                2 -> title = stringAdapter.fromJson(reader)
                3 -> content = stringAdapter.fromJson(reader)
                4 -> {
                    // An explicit JSON null for `pageUrl` throws rather than falling back to the
                    // default.
                    pageUrl = pageUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageUrl",
                            "pageUrl", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    showForward = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showForward",
                            "showForward", reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -49 is -1 with bits 0x10 and 0x20 cleared, meaning both defaulted fields were read, so
        // the plain constructor can be used.
        if (mask == -49) {
            return ZenvetiaShareWrapBean(
                cover,
                coverId,
                title,
                content,
                pageUrl as String,
                showForward as Boolean
            )
        }
        // The default-argument constructor takes the six values plus an `int` mask and a marker.
        // Its lookup result is stored in `constructorRef` for later calls.
        val localConstructor: Constructor<ZenvetiaShareWrapBean> = this.constructorRef
            ?: ZenvetiaShareWrapBean::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Set bits in `mask` select defaults. For example, JSON with only `pageUrl` gives mask
        // -17, so bit 0x20 remains and `showForward` becomes false.
        val instance =
            localConstructor.newInstance(cover, coverId, title, content, pageUrl, showForward, mask,
                null)
        return instance
    }

    /**
     * A null value throws; wrapping the adapter with `nullSafe()` is needed to write nulls.
     */
    override fun toJson(writer: JsonWriter, value_: ZenvetiaShareWrapBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("coverId")
        nullableIntAdapter.toJson(writer, value_.coverId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("pageUrl")
        pageUrlAdapter.toJson(writer, value_.pageUrl)
        writer.name("showForward")
        booleanAdapter.toJson(writer, value_.showForward)
        writer.endObject()
    }
}
