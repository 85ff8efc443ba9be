package com.zenvetia.yiyunguess.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.pay.BasePayActivity
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay comes back here. The result goes to the app as the broadcast ACTION_PAY_RESULT
 * (bundleData is true only when WeChat reports the payment done, bundleDataExt1 is the payer's
 * extData) and as the EventBus PayResult.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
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
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val paid = resp.errCode == BaseResp.ErrCode.ERR_OK
            sendBroadcast(Intent(BasePayActivity.ACTION_PAY_RESULT).setPackage(packageName)
                .putExtra("bundleData", paid)
                .putExtra("bundleDataExt1", (resp as? PayResp)?.extData))
            EventBus.getDefault().post(PayResult(paid))
        }
    }
}
