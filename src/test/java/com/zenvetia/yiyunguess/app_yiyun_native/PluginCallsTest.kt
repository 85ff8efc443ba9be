/*
 * Plays the plug-in's account, device, payment, update, vibration and logout methods through
 * callFlutter against a stub server. It then checks the stored UserInfo and AppConfig values, the
 * stub's recorded calls, toasts, dialogs and registered receivers. startTheApp runs before each
 * test, so main is the Flutter activity every call goes through. Replies that a call leaves
 * pending are reached by feeding WeChat results back with weChatReturns. ConfigArea and BaseArea
 * settings shape what the stub answers.
 */
package com.zenvetia.yiyunguess.app_yiyun_native

import account.UserInfo
import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.View
import clock.ServerClock
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.version.ApkDownloadingDialog
import com.zenvetia.calligraphy.utils.version.VersionUpdateDialog
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.muse.play.AudioPlayService
import com.zenvetia.yiyunguess.web.toastText
import com.zenvetia.yiyunguess.wxapi.WXEntryActivity
import com.zenvetia.yiyunguess.wxapi.WXPayEntryActivity
import com.zenvetia.yiyunguess.wxapi.weChatReturns
import deviceid.DeviceIdHelper
import testswitch.ModifyType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import prefs.AppConfig
import prefs.Preferences
import stubserver.BaseArea
import stubserver.ConfigArea
import stubserver.StubServer
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** The plug-in's account, device, pay, update and logout calls, played from the Dart side (issue 14). */
class PluginCallsTest : AppTestBase() {
    private lateinit var main: Activity

    @Before
    fun startTheApp() {
        main = startApp()
    }

    /**
     * waitMs is passed on to callFlutter, 200 ms unless a test asks otherwise.
     */
    private fun call(method: String, argument: Any? = null, waitMs: Long = 200) = callFlutter(main, method, argument, waitMs)

    /**
     * Marks a session straight in UserInfo, with no server call, for tests that need a logged-in
     * user before the plug-in call.
     */
    private fun logIn(userId: Int) {
        UserInfo.loginFlag().set(true)
        UserInfo.userId().set(userId)
    }

    @Test
    fun getUserInfoLogsTheUserInAndSyncsTheirAccount() {
        ConfigArea.grantVip(1001)
        call("initSDKTools")
        // The brand id must be stored before getUserInfo, since the expected mall user id below is
        // built from it: 1007 * 100000 + 1001 = 100701001.
        waitFor { AppConfig.apiMallBrandId().get() > 0 }
        val reply = call("getUserInfo", 1001)
        waitFor { UserInfo.yiYunVip().get() != null && UserInfo.userPermissions().get().isNotEmpty() && UserInfo.mallUserId().get() > 0 }
        // getUserInfo leaves its reply unanswered; its outcome is seen only through UserInfo.
        assertFalse(reply.answered)
        assertTrue(UserInfo.isLoggedIn())
        assertEquals(1001, UserInfo.userId().get())
        assertEquals("艺韵用户1001", UserInfo.nickName().get())
        assertEquals("13800001001", UserInfo.phone().get())
        assertEquals(1007 * 100000 + 1001, UserInfo.mallUserId().get())
        assertEquals(listOf(1, 2), UserInfo.userPermissions().get())
        assertTrue(UserInfo.isVip())
    }

    @Test
    fun getUserInfoWithoutAnIdChangesNothing() {
        // Neither 0 nor the string "1001" counts as an id: nothing is stored and no user/info
        // request reaches the stub.
        call("getUserInfo", 0)
        call("getUserInfo", "1001")
        assertFalse(UserInfo.isLoggedIn())
        assertEquals(0, UserInfo.userId().get())
        assertTrue(StubServer.calls.none { it.path == "user/info" })
    }

    @Test
    fun updateVipInfoRefreshesTheVipsOfALoggedInUserOnly() {
        ConfigArea.grantVip(1001)
        // Before login the call makes no vip/ request at all, even though the stub holds a VIP for
        // 1001.
        call("updateVipInfo")
        assertTrue(StubServer.calls.none { it.path.startsWith("vip/") })

        logIn(1001)
        call("updateVipInfo")
        waitFor { UserInfo.yiYunVip().get() != null && UserInfo.userVips().get().isNotEmpty() }
        assertTrue(UserInfo.isVip())
        // The stub returns exactly one VIP, with vipStatus 1.
        assertEquals(1, UserInfo.userVips().get().single().vipStatus)
    }

    @Test
    fun initNativeSyncsTheServerClockAndTheAppsQrCode() {
        // The stub's clock runs 60 s ahead, so the synced offset should land near 60000 ms; the
        // 59000..61000 range leaves room for request time.
        ConfigArea.clockAheadMs = 60_000
        call("initNative")
        waitFor { ServerClock.instance.offset > 0 && AppConfig.appQrCodeUrl().get().isNotEmpty() }
        assertTrue(ServerClock.instance.offset in 59_000..61_000)
        // The QR code URL is the stub server's base plus the static image path.
        assertEquals(StubServer.url + "static/APP_QR_CODE.png", AppConfig.appQrCodeUrl().get())
    }

    @Test
    fun initSdkToolsStartsTheDeviceIdThenActivatesThePromotionOnce() {
        call("initSDKTools")
        // The promotion upload flag is waited on as the last step; the privacy flag and the mall
        // config are checked after it.
        waitFor { Preferences.getBoolean("uploadInfoForPromoted", false) }
        assertTrue(Preferences.getBoolean("agreePrivacy", false))
        assertEquals(1007, AppConfig.apiMallBrandId().get())
        assertTrue(AppConfig.showMall().get() && AppConfig.screenRecord().get())
        // The single recorded promotion upload carries the oaid stored in UserInfo.
        assertEquals(UserInfo.oaid().get(), ConfigArea.promoted.single()["oaid"].asString)

        // A second initSDKTools must not upload again: after 300 ms the stub still holds one
        // promotion.
        call("initSDKTools")
        waitFor(300)
        assertEquals(1, ConfigArea.promoted.size)
    }

    @Test
    fun getConfigDatasAnswersTheDeviceIdFetchedOnceOrEmpty() {
        // Before DeviceIdHelper is initialised, the answer is a JSON string with an empty oaid.
        assertEquals("""{"oaid":""}""", call("getConfigDatas").value)

        DeviceIdHelper.init(app)
        val fetched = JSONObject(call("getConfigDatas").value as String).getString("oaid")
        assertNotEquals("", fetched)
        assertEquals(fetched, UserInfo.oaid().get())
        // Once fetched, the oaid is kept in UserInfo and later calls answer the same value.
        assertEquals("""{"oaid":"$fetched"}""", call("getConfigDatas").value)

        var answer: Any? = null
        // OaidFetchCallback is driven directly with a null id to check that it answers with the
        // empty-oaid JSON.
        OaidFetchCallback(JSONObject(), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }).onOaidReceived(null)
        assertEquals("""{"oaid":""}""", answer)
    }

    @Test
    fun aCallThatFailsIsAnsweredWithAnErrorAndLeavesNoPendingPayReply() {
        // Malformed JSON makes shareContentAction answer an error whose text starts with the
        // JSONException; a later WeChat pay result must not answer this reply with true.
        val reply = call("shareContentAction", "{not json")
        assertTrue(reply.toString(), reply.toString().startsWith("error: [JSONException"))
        weChatReturns(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertFalse(reply.value == true)
    }

    @Test
    fun aConfigChangeMovesThePayReceiversToTheRecreatedActivity() {
        // Fetches the plug-in instance registered on the Flutter engine so its lifecycle callbacks
        // can be called directly.
        val plugin = (main as FlutterFragmentActivity).flutterEngine.plugins.get(AppYiyunNativePlugin::class.java) as AppYiyunNativePlugin
        val recreated = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Detaching for a config change unregisters every receiver; reattaching to the recreated
        // activity registers two again.
        plugin.onDetachedFromActivityForConfigChanges()
        assertTrue(shadowOf(app).registeredReceivers.isEmpty())
        plugin.onReattachedToActivityForConfigChanges { recreated }
        assertEquals(2, shadowOf(app).registeredReceivers.size)
    }

    @Test
    fun getWxCodeTellsWeChatIsMissingAndIsAnsweredOnceWithTheCodeWeChatReturns() {
        // Without WeChat installed the call only toasts the not-installed tip and leaves its reply
        // pending.
        val reply = call("getWxCode")
        waitFor { toastText() != null }
        assertEquals(app.getString(R.string.wx_app_not_installed_tips), toastText())
        assertFalse(reply.answered)

        // The first code WeChat returns answers the reply; the second return leaves it at code-1,
        // so the reply is answered once.
        weChatReturns(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = 0; code = "code-1" })
        assertEquals("code-1", reply.value)
        weChatReturns(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = 0; code = "code-2" })
        assertEquals("code-1", reply.value)
    }

    @Test
    fun wxPayIsAnsweredWithWhatWeChatReportsUnpaidUnlessPaid() {
        // One fixed pay request serves both payments below.
        val params = """{"appId":"wx0000000000000000","partnerId":"1","prepayId":"wx1","packageValue":"Sign=WXPay","nonceStr":"n","timeStamp":"1","sign":"s"}"""
        val cancelled = call("wxPay", params)
        assertFalse(cancelled.answered)
        // errCode -2 answers false; only errCode 0, in the second payment, answers true.
        weChatReturns(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })
        assertEquals(false, cancelled.value)

        val paid = call("wxPay", params)
        weChatReturns(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertEquals(true, paid.value)
    }

    @Test
    fun mobileVibrateVibratesForTheGivenMsOr2000() {
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // A numeric argument sets the vibration length; the non-numeric "long" falls back to 2000
        // ms.
        call("mobileVibrate", 500)
        assertEquals(500L, vibrator.milliseconds)
        call("mobileVibrate", "long")
        assertEquals(2000L, vibrator.milliseconds)
    }

    @Test
    fun appCheckUpdateOffersTheServersNewerVersionAndAForcedOneDownloads() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val fragments = (main as FragmentActivity).supportFragmentManager
        fun prompt() = fragments.findFragmentByTag("VersionUpdateDialog") as VersionUpdateDialog?
        call("appCheckUpdate")
        waitFor { prompt() != null }
        // For an ordinary update the prompt's close button is visible.
        assertEquals(View.VISIBLE, prompt()!!.requireView().findViewById<View>(R.id.iv_close)!!.visibility)
        // The first prompt is dismissed and waited out so the second call's prompt cannot be
        // mistaken for it.
        prompt()!!.dismissAllowingStateLoss()
        waitFor { prompt() == null }

        // Adding type 2 to the stub's latest version makes the update forced: the close button is
        // gone and tapping update opens the downloading dialog.
        BaseArea.latestVersion = BaseArea.latestVersion + ("type" to 2)
        call("appCheckUpdate")
        waitFor { prompt() != null }
        assertEquals(View.GONE, prompt()!!.requireView().findViewById<View>(R.id.iv_close)!!.visibility)
        prompt()!!.requireView().findViewById<View>(R.id.btn_update)!!.performClick()
        waitFor { fragments.findFragmentByTag("ApkDownloadingDialog") != null }
        assertTrue(fragments.findFragmentByTag("ApkDownloadingDialog") is ApkDownloadingDialog)
    }

    @Test
    fun logoutAppStopsTheAudioAndClearsTheUserAndTheTestSwitchesButTheHttpOne() {
        logIn(1001)
        // Both test switches are stamped before logout; logout must clear the user id switch and
        // keep the HTTP one.
        Preferences.putLong(ModifyType.MODIFY_USER_ID.name, System.currentTimeMillis())
        Preferences.putLong(ModifyType.MODIFY_USE_HTTP.name, System.currentTimeMillis())
        call("logoutApp")
        // The next stopped service must be the audio player.
        assertEquals(AudioPlayService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(UserInfo.isLoggedIn())
        assertEquals(0, UserInfo.userId().get())
        assertFalse(OnlyForTestActivity.isEnabled(ModifyType.MODIFY_USER_ID))
        assertTrue(OnlyForTestActivity.isEnabled(ModifyType.MODIFY_USE_HTTP))
    }
}
