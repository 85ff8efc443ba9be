/*
 * Reads and writes RespDataJavaBeanError as a JSON object with the keys errorStr, myException,
 * code, msg and msgDetail. fromJson first builds the object from errorStr and myException. A
 * bitmask of which of those two keys appeared decides between the plain constructor and a
 * reflective constructor that fills in defaults. Afterwards it assigns code, msg and msgDetail,
 * but only when present, so they replace what the superclass call set. toJson writes all five keys
 * in a fixed order, and each field type uses its own adapter taken from the given Moshi.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

class RespDataJavaBeanErrorJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<RespDataJavaBeanError<T>>() {
    init {
        // Exactly one type argument, the one bound to T, is accepted; any other count fails
        // construction with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("errorStr", "myException", "code", "msg", "msgDetail")

    private val errorStrAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "errorStr")

    private val throwableAdapter: JsonAdapter<Throwable> =
        moshi.adapter(Throwable::class.java, emptySet(), "myException")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    @Volatile
    private var constructorRef: Constructor<RespDataJavaBeanError<T>>? = null

    
    override fun fromJson(reader: JsonReader): RespDataJavaBeanError<T> {
        reader.beginObject()
        var errorStr: String? = null
        var throwable: Throwable? = null
        var code: Int? = null
        var codeSet = false
        var msg: String? = null
        var msgSet = false
        var msgDetail: String? = null
        var msgDetailSet = false

        // Bits of constructor parameters that were read; cleared bits skip their default values
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, which is
            // then skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName();reader.skipValue()
                }
                0 -> {
                    // A JSON null for errorStr throws instead of falling back to the default; "and
                    // -2" clears bit 0 to record that errorStr was read.
                    errorStr = errorStrAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorStr", "errorStr", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    throwable = throwableAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = true
                }
                3 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                4 -> {
                    msgDetail = nullableStringAdapter.fromJson(reader)
                    msgDetailSet = true
                }
            }
        }
        reader.endObject()

        // -4 means bits 0 and 1 are both cleared, so errorStr and myException were both read and
        // the plain constructor is enough. Otherwise, for example when only errorStr was read,
        // mask0 is -2 and bit 1 is still set, so the defaults constructor uses null for
        // myException. If neither key appeared, mask0 stays -1 and both defaults apply.
        val result: RespDataJavaBeanError<T> = if (mask0 == -4) {
            RespDataJavaBeanError<T>(
                errorStr = errorStr!!,
                myException = throwable,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: (RespDataJavaBeanError::class.java.getDeclaredConstructor(
                String::class.java, Throwable::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<RespDataJavaBeanError<T>>).also { this.constructorRef = it }
            localConstructor.newInstance(
                errorStr,
                throwable,
                mask0,
                null,
            )
        }

        // code, msg and msgDetail are not constructor parameters here. An absent key therefore
        // leaves the code -1 and the errorStr-based msg from construction;
        // {"errorStr":"x","code":500} ends with code 500 and msg "x".
        if (codeSet) {
            result.code = code
        }

        if (msgSet) {
            result.msg = msg
        }

        if (msgDetailSet) {
            result.msgDetail = msgDetail
        }

        return result
    }

    
    override fun toJson(writer: JsonWriter, value_: RespDataJavaBeanError<T>?) {
        // A null value throws; callers that need nulls must go through nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("errorStr")
        errorStrAdapter.toJson(writer, value_.errorStr)
        writer.name("myException")
        throwableAdapter.toJson(writer, value_.myException)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("msgDetail")
        nullableStringAdapter.toJson(writer, value_.msgDetail)
        writer.endObject()
    }

    
    override fun toString(): String = "GeneratedJsonAdapter(${"RespDataJavaBeanError"})"
}
