package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass
import org.json.JSONObject

/** The server's `{"code", "data"}` answer with an object as data; code 20000 is success. */
@JsonClass(generateAdapter = true)
open class RespDataJsonObj(var code: Int?, val data: JSONObject?) : RespBase<JSONObject>(code, null, null) {
    override val rs: Int? get() = code
    override val value: JSONObject? get() = data
    override val isSuccess: Boolean get() = code == 20000
    open val exception: Exception? get() = null
}
