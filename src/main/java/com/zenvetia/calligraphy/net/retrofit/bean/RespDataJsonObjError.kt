/*
 * Error form of RespDataJsonObj with code -1 and null data. Its value is always null, and reading
 * error prints myException's stack trace and then returns errorStr.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass

import org.json.JSONObject

@JsonClass(generateAdapter = true)
class RespDataJsonObjError(val errorStr: String = "", val myException: Exception? = null) :
    RespDataJsonObj(code = -1, data = null) {
    override val exception: Exception?
        get() = myException

    override val error: String get() {
        myException?.printStackTrace()
        return errorStr
    }

    override val value: JSONObject? get() = null
}
