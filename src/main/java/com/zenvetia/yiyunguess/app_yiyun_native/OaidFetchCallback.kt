/*
 * Answers a Flutter call with {"oaid":...}, first caching a received id in UserInfo; a null id or
 * a failed fetch answers with an empty string instead.
 */
package com.zenvetia.yiyunguess.app_yiyun_native

import account.UserInfo
import io.flutter.plugin.common.MethodChannel
import deviceid.OaidListener
import org.json.JSONObject

class OaidFetchCallback(private val json: JSONObject, private val result: MethodChannel.Result): OaidListener {
    override fun onOaidReceived(id: String?) {
        id?.let {
            UserInfo.oaid().set(it)
            json.put("oaid",it)
            result.success(json.toString())
        } ?: onOaidFailed(null)
    }

    override fun onOaidFailed(e: Exception?) {
        json.put("oaid","")
        result.success(json.toString())
    }
}
