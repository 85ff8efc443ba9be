/*
 * Converts between JSON objects and CourseDataBean with Moshi for six nullable properties.
 * fromJson matches each key against the options table and reads its value with the shared Int or
 * String adapter. It also clears one mask bit per key seen, and that mask decides whether the
 * plain constructor or the default-argument constructor builds the result. toJson writes the same
 * six keys back in the same order. The only mutable state is the cached constructor, filled on the
 * first read that lacks a key.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CourseDataBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CourseDataBean>() {
    /**
     * The position of each name is the index selectName returns, so the when branches and the mask
     * bits in fromJson (index n uses bit 1 shl n) must change together with this list.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "productPackageId", "productPackageName", "productPackagePic", "roundId", "roundName",
            "materialNum"
        )

    /**
     * Shared by productPackageId, roundId and materialNum; the String? adapter below is likewise
     * shared by all three String properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "productPackageId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "productPackageName"
    )

    /**
     * Looked up lazily. Concurrent first uses may each look it up and store an equivalent
     * Constructor, and the field is volatile so later reads see the stored one.
     */
    @Volatile
    private var constructorRef: Constructor<CourseDataBean>? = null

    override fun fromJson(reader: JsonReader): CourseDataBean {
        var productPackageId: Int? = null
        var productPackageName: String? = null
        var productPackagePic: String? = null
        var roundId: Int? = null
        var roundName: String? = null
        var materialNum: Int? = null
        // Each bit cleared marks a property that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are skipped along with their values, so extra fields in
                    // the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productPackageId = nullableIntAdapter.fromJson(reader)
                    // A key holding JSON null still clears its bit, so null reaches the
                    // constructor instead of the property's default.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    productPackageName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    productPackagePic = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    roundId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    roundName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    materialNum = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits leaves 0xffffffc0, meaning every key was seen. Example: seeing
        // only productPackageId and roundName gives -1 and not 0x11 = 0xffffffee, which fails this
        // test.
        return if (mask == 0xffffffc0.toInt()) {
            CourseDataBean(
                productPackageId = productPackageId,
                productPackageName = productPackageName,
                productPackagePic = productPackagePic,
                roundId = roundId,
                roundName = roundName,
                materialNum = materialNum
            )
        } else {
            // Missing properties fall back to their defaults via the synthetic constructor.
            val localConstructor: Constructor<CourseDataBean> =
                this.constructorRef ?: CourseDataBean::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        this.constructorRef = it
                    }
            // The mask is passed as the default-argument bitmask: a set bit makes the constructor
            // use that parameter's default. In the example above, productPackageName,
            // productPackagePic, roundId and materialNum get defaults, and their null arguments
            // are ignored. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                productPackageId,
                productPackageName,
                productPackagePic,
                roundId,
                roundName,
                materialNum,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CourseDataBean?) {
        if (value_ == null) {
            // A null bean is rejected; callers that must write null need the nullSafe() wrapper.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // All six keys are written on every call, including those whose value is null.
        writer.name("productPackageId")
        nullableIntAdapter.toJson(writer, value_.productPackageId)
        writer.name("productPackageName")
        nullableStringAdapter.toJson(writer, value_.productPackageName)
        writer.name("productPackagePic")
        nullableStringAdapter.toJson(writer, value_.productPackagePic)
        writer.name("roundId")
        nullableIntAdapter.toJson(writer, value_.roundId)
        writer.name("roundName")
        nullableStringAdapter.toJson(writer, value_.roundName)
        writer.name("materialNum")
        nullableIntAdapter.toJson(writer, value_.materialNum)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("CourseDataBean").append(')')
        }
}
