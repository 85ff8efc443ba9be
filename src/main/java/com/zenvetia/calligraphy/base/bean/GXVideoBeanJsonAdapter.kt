/*
 * Converts GXVideoBean to and from a JSON object for Moshi. fromJson maps each key to an index
 * through options, reads the value with a typed adapter and skips unknown keys. It fails on an
 * explicit null for the non-null fields, and on a missing id, isLivePro, liveId or videoType. Only
 * watchAvatarList has a default. A bit mask records whether it was read, which picks either the
 * primary constructor or a cached synthetic one that fills in the default. toJson writes every
 * field back in the same key order.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GXVideoBeanJsonAdapter(moshi: Moshi): JsonAdapter<GXVideoBean>() {

    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "coverPic",
        "title",
        "hots",
        "id",
        "isLivePro",
        "liveId",
        "tags",
        "videoType",
        "signUpCount",
        "views",
        "watchAvatarList",
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "coverPic")

    private val floatAdapter: JsonAdapter<Float?> =moshi.adapter(Float::class.javaObjectType, setOf(), "hots")

    /**
     * Serves the four non-null Int fields; in fromJson each read is followed by ?: throw, which
     * turns a null result into an unexpectedNull error for that field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "id")

    /**
     * Serves signUpCount and views, so a JSON null stays null in the bean.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "signUpCount")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        setOf(),
        "watchAvatarList"
    )

    /**
     * Filled on the first fromJson call that lacks watchAvatarList. If threads race, each looks up
     * the same constructor and stores it, so either result works.
     */
    @Volatile
    private var constructorCache: Constructor<GXVideoBean>? = null

    override fun fromJson(reader: JsonReader): GXVideoBean? {
        var coverPic: String? = null
        var title: String? = null
        var hots: Float? = null
        var id: Int? = null
        var isLivePro: Int? = null
        var liveId: Int? = null
        var tags: String? = null
        var videoType: Int? = null
        var signUpCount: Int? = null
        var views: Int? = null
        var watchAvatarList: List<String>? = null

        // Bit 10 is cleared once watchAvatarList is present, so its default is not used.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1. A repeated key runs its branch again, so the last value
            // wins.
            when (reader.selectName(options)) {
                0 -> coverPic = this.stringAdapter.fromJson(reader)
                1 -> title = this.stringAdapter.fromJson(reader)
                2 -> hots = this.floatAdapter.fromJson(reader)
                3 -> id =
                    this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> isLivePro =
                    this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLivePro", "isLivePro", reader)
                5 -> liveId =
                    this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveId", "liveId", reader)
                6 -> tags = this.stringAdapter.fromJson(reader)
                7 -> videoType =
                    this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoType", "videoType", reader)
                8 -> signUpCount = this.nullableIntAdapter.fromJson(reader)
                9 -> views = this.nullableIntAdapter.fromJson(reader)
                10 -> {
                    watchAvatarList =
                        this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "watchAvatarList",
                            "watchAvatarList",
                            reader
                        )
                    mask = mask and 0x400.inv()
                }
                -1 -> {
                    // Both the unknown key and its whole value, nested arrays or objects included,
                    // are consumed so the loop can continue with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask starts at -1 with all bits set; reading watchAvatarList clears bit 10 (0x400),
        // leaving 0xfffffbff. Only then is every argument known, so the primary constructor is
        // called and the cast is sound.
        return if (mask == 0xfffffbff.toInt()) {
            GXVideoBean(
                coverPic,
                title,
                hots,
                id ?: throw Util.missingProperty("id", "id", reader),
                isLivePro ?: throw Util.missingProperty("isLivePro", "isLivePro", reader),
                liveId ?: throw Util.missingProperty("liveId", "liveId", reader),
                tags,
                videoType ?: throw Util.missingProperty("videoType", "videoType", reader),
                signUpCount,
                views,
                watchAvatarList as List<String>
            )
        } else {
            // The synthetic constructor takes the eleven properties in declaration order, then the
            // int mask and the default-constructor marker. A set bit 10 tells it to compute the
            // default for watchAvatarList, so these parameter types must track the bean's
            // constructor exactly.
            val localConstructor = this.constructorCache ?: GXVideoBean::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Float::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
            // Required ints are still checked before the call. The null passed for watchAvatarList
            // is ignored because its mask bit is set, and the trailing null fills the marker slot.
            localConstructor.newInstance(
                coverPic,
                title,
                hots,
                id ?: throw Util.missingProperty("id", "id", reader),
                isLivePro ?: throw Util.missingProperty("isLivePro", "isLivePro", reader),
                liveId ?: throw Util.missingProperty("liveId", "liveId", reader),
                tags,
                videoType ?: throw Util.missingProperty("videoType", "videoType", reader),
                signUpCount,
                views,
                watchAvatarList,
                mask,
                null
            )
        }
    }

    /**
     * A null bean throws instead of writing JSON null. Nullable fields go to their adapters as
     * they are, so their null output is up to those adapters and the writer's settings.
     */
    override fun toJson(writer: JsonWriter, value_: GXVideoBean?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coverPic")
        this.stringAdapter.toJson(writer, value_.coverPic)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("hots")
        this.floatAdapter.toJson(writer, value_.hots)
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("isLivePro")
        this.intAdapter.toJson(writer, value_.isLivePro)
        writer.name("liveId")
        this.intAdapter.toJson(writer, value_.liveId)
        writer.name("tags")
        this.stringAdapter.toJson(writer, value_.tags)
        writer.name("videoType")
        this.intAdapter.toJson(writer, value_.videoType)
        writer.name("signUpCount")
        this.nullableIntAdapter.toJson(writer, value_.signUpCount)
        writer.name("views")
        this.nullableIntAdapter.toJson(writer, value_.views)
        writer.name("watchAvatarList")
        this.listAdapter.toJson(writer, value_.watchAvatarList)
        writer.endObject()
    }

    override fun toString(): String {
        // Gives the label "GeneratedJsonAdapter(GXVideoBean)"; 33 is only the builder's starting
        // capacity.
        return buildString(33) { append("GeneratedJsonAdapter("); append("GXVideoBean"); append(')') }
    }
}
