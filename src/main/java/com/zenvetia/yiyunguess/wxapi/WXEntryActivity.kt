package com.zenvetia.yiyunguess.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig

/**
 * WeChat comes back here after a login, share or mini program. A login's code goes to the app as
 * the broadcast ACTION_WE_CHAT_LOGIN (extra "bundleData"; null when the user declined).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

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
