package com.zenvetia.yiyunguess.wxapi

import android.content.Intent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.pay.BasePayActivity
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay comes back here. The result goes to the app as the broadcast ACTION_PAY_RESULT
 * (bundleData is true only when WeChat reports the payment done, bundleDataExt1 is the payer's
 * extData) and as the EventBus PayResult.
 */
class WXPayEntryActivity : WeChatCallbackActivity() {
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
