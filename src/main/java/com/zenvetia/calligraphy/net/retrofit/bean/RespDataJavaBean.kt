/*
 * Maps the code/msg/data response onto RespBase's rs, rsdesp and value, so code written against
 * RespBase reads it unchanged.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass

/** The server's `{"code", "msg", "data"}` answer; code 20000 is success. */
@JsonClass(generateAdapter = true)
open class RespDataJavaBean<T>(var code: Int?, var msg: String?, val data: T?) : RespBase<T>(code, msg, null) {
    override val rs: Int? get() = code
    override val rsdesp: String? get() = msg
    override val value: T? get() = data
    override val isSuccess: Boolean get() = code == 20000
    /**
     * Null here; subclasses can override it to carry a failure cause.
     */
    open val exception: Throwable? get() = null
}
