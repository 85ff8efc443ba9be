/*
 * Gives RespDataJavaBean the same error shape: code -1, msg and error from errorStr (which has a
 * default), and a value that is always null. Each read of error prints myException's stack trace.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class RespDataJavaBeanError<T>(
    val errorStr: String = "网络请求异常",
    val myException: Throwable? = null
) :
    RespDataJavaBean<T>(code = -1, msg = errorStr, data = null) {
    override val exception: Throwable?
        get() = myException

    override val error: String get() {
        myException?.printStackTrace()
        return errorStr
    }

    override val value: T? get() = null
}
