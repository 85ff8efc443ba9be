/*
 * Reads and writes NpsStarsTagsEntity as a JSON object with the nullable keys id and tagName.
 * fromJson records in a bit mask which keys appeared. When a key is absent, it builds the object
 * through a constructor found by reflection and cached in constructorRef. toJson names both keys
 * in a fixed order.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NpsStarsTagsEntityJsonAdapter(moshi: Moshi) : JsonAdapter<NpsStarsTagsEntity>() {

    /**
     * Order matters: selectName returns 0 for id and 1 for tagName, which match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tagName")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tagName")

    /**
     * Filled the first time a key is missing and reused on later calls; Volatile makes a
     * constructor stored by one thread visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<NpsStarsTagsEntity>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("NpsStarsTagsEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): NpsStarsTagsEntity {
        var constructorRef = this.constructorRef
        // Starts with every bit set, where bit 0 stands for id and bit 1 for tagName. A bit is
        // cleared when its key is read, even if the value is JSON null; for example, reading only
        // id gives -1 and not 1 = -2.
        var mask0 = -1
        reader.beginObject()
        var id: Int? = null
        var tagName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    tagName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Keys not in options are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties were present, so the primary constructor can be used directly
        if (mask0 == -4) {
            return NpsStarsTagsEntity(id, tagName)
        }
        // Each bit still set tells this constructor to use that property's default instead of the
        // null passed in. With only id present, mask0 = -2 leaves bit 1 set, so tagName takes its
        // default.
        return if (constructorRef == null) {
            // The signature is the two properties, then the int mask, then a marker argument that
            // is passed as null.
            constructorRef =
                    NpsStarsTagsEntity::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
            constructorRef.newInstance(id, tagName, mask0, null)
        } else {
            constructorRef.newInstance(id, tagName, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: NpsStarsTagsEntity?) {
        // A null bean is rejected here and is never written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("tagName")
        nullableStringAdapter.toJson(writer, value_.tagName)
        writer.endObject()
    }
}
