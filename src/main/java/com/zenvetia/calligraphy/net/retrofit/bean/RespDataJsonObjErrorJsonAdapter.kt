/*
 * Reads and writes RespDataJsonObjError as a JSON object with the keys errorStr, myException and
 * msgDetail. fromJson builds the object from errorStr and myException, and a bitmask of which keys
 * appeared picks either the plain constructor or a cached reflective constructor that fills in
 * defaults. It assigns msgDetail afterwards, only when present. code is never read or written
 * here, so it stays -1 from the superclass call.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RespDataJsonObjErrorJsonAdapter(moshi: Moshi) : JsonAdapter<RespDataJsonObjError>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("errorStr", "myException", "msgDetail")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "errorStr")

    private val exceptionAdapter: JsonAdapter<Exception?> =
        moshi.adapter(Exception::class.java, emptySet(), "myException")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msgDetail")

    @Volatile
    private var constructorRef: Constructor<RespDataJsonObjError>? = null

    override fun fromJson(reader: JsonReader): RespDataJsonObjError {
        reader.beginObject()
        var errorStr: String? = null
        var myException: Exception? = null
        var msgDetail: String? = null
        var msgDetailSet = false

        // Bits of constructor parameters that were read; cleared bits skip their default values
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName();reader.skipValue() }
                // A JSON null for errorStr throws rather than using the empty default; clearing
                // bit 0 records that errorStr was read.
                0 -> { errorStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorStr", "errorStr", reader)
                    mask0 = mask0 and -2 }
                1 -> { myException = exceptionAdapter.fromJson(reader); mask0 = mask0 and -3 }
                2 -> { msgDetail = nullableStringAdapter.fromJson(reader); msgDetailSet = true }
            }
        }
        reader.endObject()
        // -4 means both bits are cleared, so both constructor arguments came from JSON. For
        // example, {"myException":null} leaves mask0 at -3 with bit 0 set, so the defaults
        // constructor supplies the empty errorStr.
        val result: RespDataJsonObjError = if (mask0 == -4) {
            RespDataJsonObjError(
                errorStr = errorStr!!,
                myException = myException,
            )
        } else {
            // The lookup runs only while constructorRef is null; after that the same Constructor
            // is reused for every call.
            val localConstructor = this.constructorRef ?: RespDataJsonObjError::class.java.getDeclaredConstructor(
                String::class.java, Exception::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                errorStr,
                myException,
                mask0,
                null,
            )
        }

        if (msgDetailSet) {
            result.msgDetail = msgDetail
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RespDataJsonObjError?) {
        // A null value throws; nullable writes need nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("errorStr")
        stringAdapter.toJson(writer, value_.errorStr)
        writer.name("myException")
        exceptionAdapter.toJson(writer, value_.myException)
        writer.name("msgDetail")
        nullableStringAdapter.toJson(writer, value_.msgDetail)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"RespDataJsonObjError"})"
}
