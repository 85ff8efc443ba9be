/*
 * Converts UserVip to and from a JSON object keyed by its property names, sharing one Int adapter
 * and one nullable String adapter. fromJson records in a bit mask which defaulted properties
 * appeared. When all five appeared it calls the primary constructor. Otherwise it uses Kotlin's
 * synthetic default-argument constructor, found by reflection and cached, and passes the mask so
 * that absent properties take their declared defaults. vipStatus has no default and must be
 * present and non-null.
 */
package com.zenvetia.calligraphy.mmkv.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [UserVip]
 */
public class UserVipJsonAdapter(moshi: Moshi) : JsonAdapter<UserVip>() {
    @Volatile
    private var constructorRef: Constructor<UserVip>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("vipStatus", "skuId",
            "expireDate", "vipIconUrl", "nonVipIconUrl", "memberName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "vipStatus")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "expireDate")

    override fun fromJson(reader: JsonReader): UserVip {
        var vipStatus: Int? = null
        // Starts at 0, not -2: when skuId is absent its mask bit stays set, and the synthetic
        // constructor ignores this 0 and uses -2.
        var skuId: Int? = 0
        var expireDate: String? = null
        var vipIconUrl: String? = null
        var nonVipIconUrl: String? = null
        var memberName: String? = null
        // Bit i set means constructor parameter i takes its default; -1 starts with every bit set,
        // and each property read clears its own bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> vipStatus =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vipStatus",
                            "vipStatus", reader)
                1 -> {
                    skuId = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("skuId", "skuId", reader)
                    // 0xfffffffd clears bit 1, the skuId position; an explicit JSON null for skuId
                    // throws rather than falling back to -2.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    expireDate = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    vipIconUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    nonVipIconUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    memberName = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
           }
        }
        reader.endObject()
        // 0xffffffc1 is -1 with bits 1 to 5 cleared, so this branch runs only when all five
        // defaulted properties were read; JSON holding only vipStatus and skuId leaves mask
        // 0xfffffffd, which takes the else branch with the four strings defaulting to null.
        if (mask == 0xffffffc1.toInt()) {
            return UserVip(
                    vipStatus = vipStatus ?: throw Util.missingProperty("vipStatus", "vipStatus",
                            reader),
                    skuId = skuId!!,
                    expireDate = expireDate,
                    vipIconUrl = vipIconUrl,
                    nonVipIconUrl = nonVipIconUrl,
                    memberName = memberName
            )
        } else {
            // The signature is the six parameters plus the mask Int and the marker type that
            // Kotlin appends to default-argument constructors; the trailing null below fills the
            // marker slot.
            val localConstructor: Constructor<UserVip> = this.constructorRef ?:
            UserVip::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                    vipStatus ?: throw Util.missingProperty("vipStatus", "vipStatus", reader),
                    skuId,
                    expireDate,
                    vipIconUrl,
                    nonVipIconUrl,
                    memberName,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserVip?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vipStatus")
        intAdapter.toJson(writer, value_.vipStatus)
        writer.name("skuId")
        intAdapter.toJson(writer, value_.skuId)
        writer.name("expireDate")
        stringAdapter.toJson(writer, value_.expireDate)
        writer.name("vipIconUrl")
        stringAdapter.toJson(writer, value_.vipIconUrl)
        writer.name("nonVipIconUrl")
        stringAdapter.toJson(writer, value_.nonVipIconUrl)
        writer.name("memberName")
        stringAdapter.toJson(writer, value_.memberName)
        writer.endObject()
    }

    /**
     * The capacity 29 is the exact length of "GeneratedJsonAdapter(UserVip)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("UserVip").append(')')
    }
}
