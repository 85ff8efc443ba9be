/*
 * Base for response beans: subclasses supply value, and the base derives success from rs being 1
 * or 200 and builds an error message.
 */
package com.zenvetia.calligraphy.net.retrofit.bean

import com.google.gson.JsonElement
import com.zenvetia.calligraphy.base.IKeepEntity

abstract class RespBase<T>(open val rs: Int?,
              open val rsdesp: String?,
              val innerResult: JsonElement?): IKeepEntity{
    companion object{
        const val TAG = "RespBase"
    }

    //msg detail
    var msgDetail: String? =""

    abstract val value: T?

    //描述，明确是否成功
    open val isSuccess: Boolean
        get() = rs == 1 || rs == 200

    //result message
    open val error: String
        get() {
            if (isSuccess) return "result is ok"
            // A failed response reports rsdesp first, then msgDetail, then innerResult's text,
            // then a fixed fallback.
            return if (!rsdesp.isNullOrEmpty()) {
                rsdesp as String
            }else if (!msgDetail.isNullOrEmpty()){
                msgDetail.toString()
            } else {
                innerResult?.toString() ?: "resultmessage is null"
            }
        }

    //判断数据是否ok
    val isSuccessDataNotNull: Boolean
        get() = isSuccess && value != null

    // true only when the data is a non-empty list
    fun isSuccessDataNotEmpty(): Boolean {
        // A successful value that is not a List fails the cast and returns false.
        return isSuccessDataNotNull && !(value as? List<*>).isNullOrEmpty()
    }
}
