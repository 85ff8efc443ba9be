/*
 * Moshi adapters between JSON and org.json JSONObject: reading goes through a generic map, and
 * writing emits the object's string form as a raw JSON value.
 */
package com.zenvetia.calligraphy.net.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

object JSONObjectAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): JSONObject? {
        return (reader.readJsonValue() as? Map<String, Any>)?.let {
            // Non-object JSON yields null, and a JSONException while building becomes an empty
            // object.
            return@let try {
                JSONObject(it)
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: JSONObject?) {
        value?.let {
            writer.value(Buffer().writeUtf8(value.toString()))
        }
    }
}
