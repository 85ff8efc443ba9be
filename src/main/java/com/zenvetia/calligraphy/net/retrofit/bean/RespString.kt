/*
 * Gives resultMessage as text only when it is a JSON primitive; numbers and booleans come back in
 * string form, while objects, arrays and null give null.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.squareup.moshi.JsonClass

/** A RespBase answer whose resultMessage is text. */
@JsonClass(generateAdapter = true)
class RespString(rs: Int?, rsdesp: String?, val resultMessage: JsonElement?) : RespBase<String>(rs, rsdesp, resultMessage) {
    override val value: String? get() = resultMessage?.takeIf { it.isJsonPrimitive }?.asString
}
