/*
 * Represents a failed RespDataInnerJavaBean with code -1 and msg set to errorStr. Its value is
 * always null, and each read of error prints myException's stack trace before returning errorStr.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

/**
 * 正常:使用RespDataInnerJavaBean
 * 异常:使用RespDataInnerJavaBeanError
 *
 * @property errorStr String
 * @property myException Throwable?
 */
open class RespDataInnerJavaBeanError<T>(
    val errorStr: String,
    val myException: Throwable? = null
) :
    RespDataInnerJavaBean<T>(code = -1, msg = errorStr, data = null) {
    override val exception: Throwable?
        get() = myException

    override val error: String get() {
        myException?.printStackTrace()
        return errorStr
    }

    override val value: T? get() = null
}
