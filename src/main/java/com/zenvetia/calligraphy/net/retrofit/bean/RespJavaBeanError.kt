package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass

/** A RespBase answer that failed before or while reaching the server. */
@JsonClass(generateAdapter = true)
class RespJavaBeanError<T>(val errorStr: String? = "网络请求异常", val myException: Exception? = null) :
    RespBase<T>(-1, errorStr, null) {
    override val value: T? get() = null
    override val isSuccess: Boolean get() = false
}
