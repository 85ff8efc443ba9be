package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.squareup.moshi.JsonClass

/** The server's `{"code", "data", "msg"}` answer with Gson data; code 20000 is success. */
@JsonClass(generateAdapter = true)
open class RespDataGsonObj(val code: Int?, val data: JsonElement?, val msg: String?) : RespBase<JsonObject>(code, msg, data) {
    override val value: JsonObject? get() = data as? JsonObject
    override val isSuccess: Boolean get() = code == 20000
}
