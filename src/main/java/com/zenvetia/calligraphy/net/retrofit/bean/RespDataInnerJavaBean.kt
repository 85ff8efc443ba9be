/*
 * Response bean over code and msg: success needs code 200, a failure reports msg, and value and
 * getData both return null.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import response.ResponseData

open class RespDataInnerJavaBean<T>(
    @get:JvmName("code") var code: Int?,
    var msg: String?,
    // data
   data: ResponseData<T>?
):RespBase<T>(code, msg, null) {

    private var data: ResponseData<T>? = null

    override val error: String
        get() = if (isSuccess) "result is ok" else msg.toString()


    override val isSuccess: Boolean
    get() {
        return code == 200
    }

    override val value: T?
     get() = null

    open val exception: Throwable? get() = null

    fun getCode(): Int {
        // A null code reads as 0.
        return code?:0
    }

    fun getData(): ResponseData<T>? {
        return null
    }
}
