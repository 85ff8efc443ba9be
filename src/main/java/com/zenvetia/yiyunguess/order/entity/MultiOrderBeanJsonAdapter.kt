/*
 * Reads and writes MultiOrderBean as a JSON object with the keys type and data. data is decoded by
 * whatever adapter Moshi returns for the single concrete type argument supplied at construction.
 * fromJson collects both keys in any order and skips all others, builds the bean from type and
 * then assigns data; toJson writes type and then data.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class MultiOrderBeanJsonAdapter<T : CommonStatus>(
    moshi: Moshi, types: Array<Type>
) : JsonAdapter<MultiOrderBean<T>>() {

    /**
     * Fails with IllegalArgumentException unless exactly one type argument is given, since
     * types[0] is read when building dataAdapter.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
                    "but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "type"
    )

    /**
     * Resolved from the runtime type argument, so the concrete CommonStatus subclass decides how
     * data is parsed and written.
     */
    private val dataAdapter: JsonAdapter<T> = moshi.adapter<T>(
        types[0], emptySet(), "data"
    )

    override fun fromJson(reader: JsonReader): MultiOrderBean<T> {
        var type_: Int? = null
        var data_: T? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type_ = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    data_ = dataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // type is a required constructor argument: an object without the key fails here with
        // Util.missingProperty, while a JSON null for it already failed during reading with
        // Util.unexpectedNull.
        val result = MultiOrderBean<T>(
            type_ ?: throw Util.missingProperty("type", "type", reader)
        )

        result.data = data_ ?: result.data

        return result
    }

    override fun toJson(writer: JsonWriter, value: MultiOrderBean<T>?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)

        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MultiOrderBean").append(')')
    }
}
