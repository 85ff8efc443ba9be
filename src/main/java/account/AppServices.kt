package account

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.AppGlobals

/** The app's outside services. */
object AppServices {
    private val weChat = WeChatService()

    fun weChatService() = weChat

    class WeChatService {
        /**
         * Asks WeChat for a login code ([state] names the asker); false when WeChat is not
         * installed. WeChat answers the app's WXEntryActivity, which broadcasts the code.
         */
        fun login(state: String): Boolean {
            val api = WXAPIFactory.createWXAPI(AppGlobals.getApp(), AppAssetConfig.wxAppKeyRelease, true)
            if (!api.isWXAppInstalled) return false
            api.registerApp(AppAssetConfig.wxAppKeyRelease)
            return api.sendReq(SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                this.state = state
            })
        }
    }
}
