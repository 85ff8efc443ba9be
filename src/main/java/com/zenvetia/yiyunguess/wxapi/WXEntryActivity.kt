package com.zenvetia.yiyunguess.wxapi

import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * WeChat comes back here after a login, share or mini program. A login's code goes to the app as
 * the broadcast ACTION_WE_CHAT_LOGIN (extra "bundleData"; null when the user declined).
 */
class WXEntryActivity : WeChatCallbackActivity() {
    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            val code = if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else null
            sendBroadcast(Intent(ACTION_WE_CHAT_LOGIN).setPackage(packageName).putExtra("bundleData", code))
        }
    }

    companion object {
        const val ACTION_WE_CHAT_LOGIN = "com.freestudy.app.ACTION_WE_CHAT_LOGIN"
    }
}
