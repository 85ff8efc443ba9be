/*
 * Gives resultMessage as the value only when it is a JSON object. Arrays, primitives, JSON null or
 * a missing field give null.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.squareup.moshi.JsonClass

/** A RespBase answer whose resultMessage is an object. */
@JsonClass(generateAdapter = true)
class RespJsonObj(rs: Int?, rsdesp: String?, val resultMessage: JsonElement?) : RespBase<JsonObject>(rs, rsdesp, resultMessage) {
    override val value: JsonObject? get() = resultMessage as? JsonObject
}
