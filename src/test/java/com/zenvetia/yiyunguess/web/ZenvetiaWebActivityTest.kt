/*
 * Tests ZenvetiaWebActivity under Robolectric by opening a stub-server page through WebPageBuilder
 * and then acting as its WebView would: the tests call the shadow's web view and chrome clients
 * directly and invoke the JsBridge object that the screen registers as "JSBridge". Bridge calls
 * show on the screen only after a short waitFor, so each test waits before checking the toolbar.
 * WeChat is not installed under Robolectric, so sharing and weixin links end in a toast, while pay
 * results are fed in through weChatReturns as the WeChat SDK would send them.
 */
package com.zenvetia.yiyunguess.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.wxapi.WXPayEntryActivity
import com.zenvetia.yiyunguess.wxapi.weChatReturns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import webview.WebPageBuilder

/** The text of the last toast shown (the app's toasts carry their text in a view). */
fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_tips)?.text?.toString()

class ZenvetiaWebActivityTest : AppTestBase() {
    private val page get() = StubServer.url + "h5/aboutUs?appBrandKey=yiyun&version=1.0.0"

    // The builder only sends the start request; the screen is the activity that AppTestBase's
    // startedActivity gives back for it.
    private fun open(builder: WebPageBuilder): ZenvetiaWebActivity {
        builder.open()
        return startedActivity() as ZenvetiaWebActivity
    }

    private val Activity.webView get() = findViewById<WebView>(R.id.activity_web_webview)
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!
    // The bridge is fetched from the shadow's registry of JavaScript interfaces under the name the
    // page uses, so the tests call it as the page would.
    private val Activity.bridge get() = shadowOf(webView).getJavascriptInterface("JSBridge") as JsBridge

    @Test
    fun aPageOpensWithItsTitleAndLoads() {
        WebPageBuilder().url(page).title("关于我们").open()
        // Built by hand and only created, so the URL and title already set at creation can be
        // checked before the screen resumes.
        val started = Robolectric.buildActivity(ZenvetiaWebActivity::class.java, shadowOf(app).nextStartedActivity).create()
        val screen = started.get()
        assertEquals(page, shadowOf(screen.webView).lastLoadedUrl)
        assertEquals("关于我们", screen.text(R.id.toolbar_web_tv_title).text)
        started.start().resume().visible()
        waitFor(100)
        // Once the screen is visible it calls the page's JSBridgeOnPageAppear() through a
        // javascript load, which is the last URL after the short wait.
        assertTrue(shadowOf(screen.webView).lastLoadedUrl.endsWith("JSBridgeOnPageAppear()"))
        assertTrue(screen.webView.settings.userAgentString.endsWith(" zenvetia 1.0.0-android"))

        val untitled = open(WebPageBuilder().url(page))
        // A page opened without a title takes the one the page reports.
        shadowOf(untitled.webView).webChromeClient.onReceivedTitle(untitled.webView, "页面标题")
        assertEquals("页面标题", untitled.text(R.id.toolbar_web_tv_title).text)
    }

    @Test
    fun backGoesThroughThePagesHistoryThenLeaves() {
        val screen = open(WebPageBuilder().url(page))
        shadowOf(screen.webView).setCanGoBack(true)
        shadowOf(screen.webView).webViewClient.onPageFinished(screen.webView, page)
        // With history to go back to and loading finished, the toolbar shows the close button
        // beside back.
        assertEquals(View.VISIBLE, screen.text(R.id.toolbar_web_iv_close).visibility)
        screen.text(R.id.toolbar_web_iv_back).performClick()
        // Back goes one step back in the page's history instead of leaving.
        assertEquals(1, shadowOf(screen.webView).goBackInvocations)
        assertFalse(screen.isFinishing)

        screen.text(R.id.toolbar_web_iv_close).performClick()
        assertTrue(screen.isFinishing)
        // Closing finishes with RESULT_OK, and the extra tells the caller that the page had
        // finished loading.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("isLoadFinished", false))
    }

    @Test
    fun thePageDrivesTheScreenThroughItsBridge() {
        val screen = open(WebPageBuilder().url(page))
        screen.bridge.setTitleText("来自页面")
        screen.bridge.setShareConfig("""{"share":1}""")
        screen.bridge.hideBackButton()
        // The bridge calls take effect on the toolbar only after a short wait.
        waitFor(100)
        assertEquals("来自页面", screen.text(R.id.toolbar_web_tv_title).text)
        assertEquals(View.VISIBLE, screen.text(R.id.toolbar_web_iv_share_button).visibility)
        assertEquals(View.GONE, screen.text(R.id.toolbar_web_iv_back).visibility)

        screen.bridge.setShareVisible(false)
        waitFor(100)
        // setShareVisible(false) makes the share button INVISIBLE, keeping its place, while
        // hideBackButton gave GONE.
        assertEquals(View.INVISIBLE, screen.text(R.id.toolbar_web_iv_share_button).visibility)
        shadowOf(screen.webView).webViewClient.onPageStarted(screen.webView, "$page#2", null)
        // The bridge reports the URL of the latest page start, fragment included.
        assertEquals("$page#2", screen.bridge.getPageUrl())

        screen.bridge.finishPage()
        waitFor(100)
        assertTrue(screen.isFinishing)
    }

    // A fake permission request from origin [from] that asks for the camera and records a grant as
    // true and a deny as false; null means neither was called.
    private class CameraRequest(private val from: String) : PermissionRequest() {
        var granted: Boolean? = null
        override fun getOrigin() = Uri.parse(from)
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<String>) { granted = true }
        override fun deny() { granted = false }
    }

    @Test
    fun onlyPagesOnTheOpenedHostGetTheCameraAndTheBridge() {
        val screen = open(WebPageBuilder().url(page))
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, screen.webView.settings.mixedContentMode)
        val chrome = shadowOf(screen.webView).webChromeClient
        val own = CameraRequest(StubServer.url).also { chrome.onPermissionRequest(it) }
        val elsewhere = CameraRequest("https://elsewhere.example/").also { chrome.onPermissionRequest(it) }
        // A request whose origin is the stub server, the opened page's host, is granted; one from
        // any other host is denied.
        assertEquals(true, own.granted)
        assertEquals(false, elsewhere.granted)

        shadowOf(screen.webView).webViewClient.onPageStarted(screen.webView, "https://elsewhere.example/page", null)
        screen.bridge.setTitleText("别处")
        screen.bridge.finishPage()
        waitFor(100)
        // After the WebView starts loading another host, bridge calls from it are ignored: the
        // title is not set and the screen does not finish.
        assertFalse(screen.text(R.id.toolbar_web_tv_title).text == "别处")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun sharingThePageToWeChatTellsToInstallWeChatHere() {
        val screen = open(WebPageBuilder().url(page))
        screen.bridge.setShareData("""{"title":"关于我们","content":"艺韵","webpageUrl":"$page","pic":""}""")
        screen.bridge.setShareConfig("""{"share":1}""")
        waitFor(100)
        screen.text(R.id.toolbar_web_iv_share_button).performClick()
        waitFor(100)
        val dialog = screen.supportFragmentManager.findFragmentByTag("zenvetiaWebShare") as ZenvetiaWebShareDialog
        dialog.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first item of the share dialog's list is tapped; the toast and the dialog's
        // dismissal arrive asynchronously, so both are polled.
        waitFor { toastText() != null && !dialog.isAdded }
        assertEquals("请先安装微信", toastText())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aWeixinLinkWithoutWeChatStaysOnThePage() {
        val screen = open(WebPageBuilder().url(page))
        // True means the screen handled the weixin: link itself, so the WebView does not load it.
        assertTrue(shadowOf(screen.webView).webViewClient.shouldOverrideUrlLoading(screen.webView, "weixin://dl/scan"))
        waitFor(200)
        assertEquals("抱歉，您未安装微信，无法打开微信", toastText())
    }

    @Test
    fun aChosenFileReachesThePage() {
        val screen = open(WebPageBuilder().url(page))
        var chosen: Array<Uri>? = null
        shadowOf(screen.webView).webChromeClient.onShowFileChooser(screen.webView, ValueCallback { chosen = it }, null)
        val chooser = shadowOf(screen).nextStartedActivityForResult
        val file = Uri.parse("content://media/external/images/1")
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        // The chooser is started for a result; feeding RESULT_OK with one URI as data makes the
        // screen pass a one-element array to the page's callback.
        assertEquals(listOf(file), chosen?.toList())
    }

    @Test
    fun wechatPayResultsReachThePage() {
        val screen = open(WebPageBuilder().url(page))
        // extData names the page's JavaScript function to call; errCode -2, the SDK's user-cancel
        // code, is reported as 'payfail' and 0 as 'paysuccess'.
        weChatReturns(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2; extData = "onPaid" })
        assertEquals("javascript:onPaid('payfail')", shadowOf(screen.webView).lastLoadedUrl)
        weChatReturns(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0; extData = "onPaid" })
        assertEquals("javascript:onPaid('paysuccess')", shadowOf(screen.webView).lastLoadedUrl)
    }
}
