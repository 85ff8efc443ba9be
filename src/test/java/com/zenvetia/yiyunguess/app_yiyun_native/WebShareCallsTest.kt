/*
 * Plays the plug-in's web page, share and mini program methods from a started app. It checks the
 * web screen's url extra, the toast shown, or the WeChat activity started. Without WeChat present,
 * the share and mini program calls only toast, which toastOf reads after clearing earlier toasts.
 * installWeChat registers a WeChat package in Robolectric's package manager, so the same calls go
 * on to start WeChat's activity.
 */
package com.zenvetia.yiyunguess.app_yiyun_native

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.util.Base64
import android.widget.TextView
import com.tencent.mm.opensdk.constants.Build
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.web.ZenvetiaWebActivity
import com.zenvetia.yiyunguess.web.toastText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The plug-in's web pages, shares and mini programs, played from the Dart side (issue 13). */
class WebShareCallsTest : AppTestBase() {
    private lateinit var main: Activity

    @Before
    fun startTheApp() {
        main = startApp()
    }

    /**
     * Every call waits 200 ms.
     */
    private fun call(method: String, argument: Any? = null) = callFlutter(main, method, argument, 200)

    /** The toast that [method] shows within a second, or null. */
    private fun toastOf(method: String, argument: Any?): String? {
        // Reset so a toast from an earlier call cannot be read as this one's; null means none came
        // within 1000 ms.
        ShadowToast.reset()
        call(method, argument)
        waitFor(1000) { toastText() != null }
        return toastText()
    }

    private fun openedPage(method: String, argument: Any? = null): ZenvetiaWebActivity {
        call(method, argument)
        // The cast fails the test if the call started anything other than the web screen.
        return startedActivity() as ZenvetiaWebActivity
    }

    @Test
    fun openWebviewByUrlOpensThePageInTheWebScreen() {
        // A URL with its own brand key and version is passed through unchanged as the url extra.
        val url = StubServer.url + "h5/aboutUs?appBrandKey=other&version=2"
        val screen = openedPage("openWebviewByUrl", url)
        assertEquals(url, screen.intent.getStringExtra("url"))
    }

    @Test
    fun openAboutUsPageOpensTheAboutUsPageOfThisBrandAndVersion() {
        val screen = openedPage("openAboutUsPage")
        // The about-us URL is built from the stub's base, this app's brand key and version 1.0.0,
        // and the toolbar shows the page's title.
        assertEquals(StubServer.url + "h5/aboutUs?appBrandKey=yiyun&version=1.0.0", screen.intent.getStringExtra("url"))
        assertEquals("关于我们", screen.findViewById<TextView>(R.id.toolbar_web_tv_title)!!.text)
    }

    @Test
    fun shareContentActionSharesPagesAndImagesOnPlatforms1To4Only() {
        // A real PNG from the app's resources, base64-encoded without line breaks, so the shared
        // image bytes decode.
        val png = Base64.encodeToString(app.resources.openRawResource(R.drawable.miniprogram_share_default_cover).readBytes(), Base64.NO_WRAP)
        // Platforms 1 to 4 all reach the WeChat check and show the install prompt; platform 5 and
        // an empty argument show no toast.
        for (platform in 1..4) {
            val share = """{"shareTitle":"艺韵","shareContent":"冥想","shareUrl":"${StubServer.url}h5/aboutUs","sharePlatform":$platform,"shareImgBytes":"$png"}"""
            assertEquals("请先安装微信", toastOf("shareContentAction", share))
        }
        assertNull(toastOf("shareContentAction", """{"shareTitle":"艺韵","sharePlatform":5}"""))
        assertNull(toastOf("shareContentAction", ""))
    }

    @Test
    fun shareMiniProgramSharesWithTheDefaultCoverWhenTheCoverFails() {
        // hdImageURL names a file the stub does not serve, so the cover download fails.
        val card = """{"originId":"gh_1","path":"pages/index","webpageUrl":"${StubServer.url}h5/aboutUs","title":"艺韵","description":"冥想","hdImageURL":"${StubServer.url}static/missing.png"}"""
        assertEquals("请先安装微信", toastOf("shareMiniProgram", card))
        installWeChat()
        call("shareMiniProgram", card)
        // Sharing may wait on the cover download, so up to 2 s is allowed for WeChat's activity to
        // start.
        waitFor(2000) { shadowOf(app).peekNextStartedActivity() != null }
        // The release app shares the released mini program (type 0)
        val shared = shadowOf(app).nextStartedActivity
        // The started intent targets the WeChat package, with the username built as originId plus
        // @app and type 0.
        assertEquals(listOf("com.tencent.mm", "gh_1@app", 0), listOf(shared.component!!.packageName,
            shared.getStringExtra("_wxminiprogram_username"), shared.getIntExtra("_wxminiprogram_type", -1)))
    }

    @Test
    fun miniProgramsNeedWeChatAndAnId() {
        val launch = """{"originId":"gh_1","path":"pages/index","pagePath":"pages/index"}"""
        // Both launch methods give the same not-installed toast.
        assertEquals("抱歉，您未安装微信，无法打开小程序", toastOf("openWxMiniProgram", launch))
        assertEquals("抱歉，您未安装微信，无法打开小程序", toastOf("gotoToWechatMiniAPP", launch))

        installWeChat()
        // With WeChat installed, an empty originId shows no toast and starts nothing.
        assertNull(toastOf("openWxMiniProgram", """{"originId":"","path":"pages/index"}"""))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** A WeChat app with a launcher screen, signed as the SDK checks, as the package manager would list it. */
    private fun installWeChat() {
        val pm = shadowOf(app.packageManager)
        // Reads the signature the SDK compares against from its private field by reflection, so
        // the installed package matches the SDK's signature check.
        val sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        pm.installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(sign))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // The SDK version metadata is set to the SDK's own version so WeChat counts as new
                // enough.
                metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT) }
            }
        })
        val launcher = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        // A launcher activity with a MAIN/LAUNCHER filter makes the package appear launchable.
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
