package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass

/** The older `{"rs", "rsdesp", "resultMessage"}` answer; rs 1 or 200 is success. */
@JsonClass(generateAdapter = true)
class RespJavaBean<T>(rs: Int?, rsdesp: String?, val resultMessage: T?) : RespBase<T>(rs, rsdesp, null) {
    override val value: T? get() = resultMessage
}
