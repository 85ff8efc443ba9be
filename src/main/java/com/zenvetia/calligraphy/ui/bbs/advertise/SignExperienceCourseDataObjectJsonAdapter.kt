/*
 * Converts SignExperienceCourseDataObject to and from a JSON object with four string keys.
 * fromJson matches names through the options table and records in a bitmask which keys it has
 * seen. If every key was seen, it calls the constructor with all four values. If any key was
 * missing, it calls a reflective default-argument constructor so the missing properties keep their
 * declared defaults. toJson always writes all four keys.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignExperienceCourseDataObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignExperienceCourseDataObject>() {
    /**
     * selectName returns the index into this list, 0 to 3, and the when branches below depend on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo",
        "userName", "wxChatCode", "wxChatId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderNo")

    @Volatile
    private var constructorRef: Constructor<SignExperienceCourseDataObject>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"SignExperienceCourseDataObject"})"
    }

    override fun fromJson(reader: JsonReader): SignExperienceCourseDataObject {
        reader.beginObject()

        // Starts with every bit set. Each key that is read clears its bit even when its value is
        // null, so a JSON null replaces the default.
        var mask0 = -1

        var orderNo: String? = null
        var userName: String? = null
        var wxChatCode: String? = null
        var wxChatId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    orderNo = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    userName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    wxChatCode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    wxChatId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }

        reader.endObject()
        // All four low bits cleared means every key was present. If only orderNo and userName
        // arrived, mask0 is 0xfffffffc, and the still-set bits 0x4 and 0x8 make the Kotlin
        // default-argument constructor use the defaults for wxChatCode and wxChatId.
        return if (mask0 == 0xfffffff0.toInt()) {
            SignExperienceCourseDataObject(
                orderNo = orderNo,
                userName = userName,
                wxChatCode = wxChatCode,
                wxChatId = wxChatId
            )
        } else {
            val localConstructor = this.constructorRef ?: SignExperienceCourseDataObject::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                orderNo,
                userName,
                wxChatCode,
                wxChatId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SignExperienceCourseDataObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("orderNo")
        stringAdapter.toJson(writer, value.orderNo)
        writer.name("userName")
        stringAdapter.toJson(writer, value.userName)
        writer.name("wxChatCode")
        stringAdapter.toJson(writer, value.wxChatCode)
        writer.name("wxChatId")
        stringAdapter.toJson(writer, value.wxChatId)
        writer.endObject()
    }
}
