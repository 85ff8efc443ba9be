/*
 * Reads and writes RespJavaBeanError as JSON with Moshi, using the keys errorStr, myException and
 * msgDetail. fromJson walks the object once and keeps each known value in a local. A bit mask
 * records which constructor arguments were seen. If both were seen, it calls the plain
 * constructor; otherwise it calls a constructor found by reflection that fills in defaults.
 * msgDetail is set after construction. toJson writes the three properties back under the same
 * names.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class RespJavaBeanErrorJsonAdapter<T : Any>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<RespJavaBeanError<T>>() {
    init {
        // Construction fails unless exactly one type argument is given, one for the single type
        // parameter T.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
                "but received ${types.size}"
        }
    }

    /**
     * selectName in fromJson returns a name's position in this list as its branch number, so
     * reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorStr",
            "myException", "msgDetail")

    /**
     * Used for both errorStr and msgDetail.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorStr")

    private val exceptionAdapter: JsonAdapter<Exception?> = moshi.adapter(Exception::class.java,
            emptySet(), "myException")

    /**
     * Constructor for the defaults path, looked up on first need and then reused; Volatile makes a
     * stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RespJavaBeanError<T>>? = null

    override fun fromJson(reader: JsonReader): RespJavaBeanError<T>? {
        var _reader = reader
        var errorStr: String? = null
        var myException: Exception? = null
        var msgDetail: String? = null
        // Every bit starts set. Reading errorStr clears bit 0 and reading myException clears bit
        // 1, so a bit still set marks an argument that takes its default.
        var mask0 = -1
        var msgDetail_set = false
        _reader.beginObject()
        while (_reader.hasNext()) {
            // selectName gives the position in options of a known key, or -1 for any other key.
            when (_reader.selectName(options)) {
                0 -> {
                    errorStr = stringAdapter.fromJson(_reader)
                    mask0 = mask0 and 0x0000001.inv()
                }

                1 -> {
                    myException = exceptionAdapter.fromJson(_reader)
                    mask0 = mask0 and 0x0000002.inv()
                }

                2 -> {
                    msgDetail = stringAdapter.fromJson(_reader)
                    msgDetail_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly.
        val _result = if (mask0 == 0xfffffffc.toInt()) {
            RespJavaBeanError<T>(
                    errorStr,
                    myException
            )
        } else {
            // Example: if only errorStr is present, mask0 becomes -1 and ~1 = 0xfffffffe. Bit 1 is
            // still set, so the constructor leaves myException at its default and uses the
            // errorStr that was read.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    (RespJavaBeanError::class.java.getDeclaredConstructor(String::class.java,
                    Exception::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<RespJavaBeanError<T>>).also {
                this.constructorRef = it
            }

            // Arguments match the parameter list looked up above: the two values, the mask, and
            // null for the marker parameter.
            localConstructor.newInstance(
                    errorStr,
                    myException,
                    mask0,
                    null
            )
        }
        // msgDetail is not a constructor argument, so it is set here and only when its key
        // appeared. An explicit JSON null still overwrites it, while a missing key keeps whatever
        // value the object set itself.
        if (msgDetail_set) {
            _result.msgDetail = msgDetail
        }
        return _result
    }

    /**
     * All three names are written every time; whether null values reach the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RespJavaBeanError<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var _writer = writer
        _writer.beginObject()
        _writer.name("errorStr")
        stringAdapter.toJson(_writer, value_.errorStr)
        _writer.name("myException")
        exceptionAdapter.toJson(_writer, value_.myException)
        _writer.name("msgDetail")
        stringAdapter.toJson(_writer, value_.msgDetail)
        _writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RespJavaBeanError").append(')')
    }
}
