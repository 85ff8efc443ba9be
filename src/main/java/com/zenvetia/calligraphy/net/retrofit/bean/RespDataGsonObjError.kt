/*
 * Failed-response bean built on RespDataGsonObj with code -1, no data and errorStr as msg; success
 * is always false, and value yields data as a Gson JsonObject, or null when data is not an object.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import android.util.Log
import com.google.gson.JsonObject
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RespDataGsonObjError(val errorStr : String = "", val myException: Exception? = null): RespDataGsonObj(-1, null, errorStr) {

    override val value: JsonObject?
        get() {
           try {
               return data?.asJsonObject
           }catch (e: IllegalStateException){
               e.printStackTrace()

               Log.e(TAG, "resultmessage is not jsonobject")
           }
            return null
        }

    override val isSuccess: Boolean
        get() = false

}
