/*
 * Shows the app's dialogs in a host activity and checks their texts, buttons and side effects. It
 * covers the sign-up unlock dialog in coin and cash modes, the bottom sheet and the layout dialog,
 * and the teacher dialog's copy and QR-code save, including its failure paths. It also covers the
 * version-update dialog in normal and forced form, and the login and confirm prompts.
 * Server-driven cases take their data from the stub server and check the calls it received.
 * Outcomes show up as toasts, clipboard content or dismissed dialogs.
 */
package com.zenvetia.calligraphy

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.ui.BottomDialog
import com.zenvetia.calligraphy.ui.SigninUnlockDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.SignExperienceCourseDataObject
import com.zenvetia.calligraphy.utils.CommonDialog
import com.zenvetia.calligraphy.utils.LoginPromptUtils
import com.zenvetia.calligraphy.utils.showConfirmDialogAwait
import com.zenvetia.calligraphy.utils.version.VersionUpdateEvent
import com.zenvetia.module.core.R
import com.zenvetia.yiyunguess.AppTestBase
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.IOException
import java.io.OutputStream

class DialogsTest : AppTestBase() {

    /**
     * Configures the dialog only through its argument bundle, which is how each test sets its
     * mode.
     */
    private fun signin(vararg args: Pair<String, Any>) = SigninUnlockDialog().apply { arguments = bundleOf(*args) }

    @Test
    fun signUpDialogOffersCoinsWhenTheBalanceCoversTheCostAndCashInMode2() {
        val activity = hostActivity()
        // Mode 1 pays in coins: bundleData 100 appears as the price on the button and
        // bundleDataExt 200 as the coin balance.
        val coins = signin("bundleData" to 100, "bundleDataExt" to 200, "bundleDataExt1" to 1)
        coins.show(activity.supportFragmentManager, "coins")
        waitFor(200)
        val v = coins.requireView()
        assertEquals("100报名", v.findViewById<TextView>(R.id.right_submit_text)!!.text.toString())
        assertEquals("您当前拥有金币：200", v.findViewById<TextView>(R.id.signin_num)!!.text.toString())
        v.findViewById<View>(R.id.signin_cancel)!!.performClick()
        waitFor(200)
        assertFalse(coins.isAdded)

        // A balance of 50, below the price of 100, replaces the title with the
        // insufficient-balance text.
        val poor = signin("bundleData" to 100, "bundleDataExt" to 50, "bundleDataExt1" to 1)
        poor.show(activity.supportFragmentManager, "poor")
        waitFor(200)
        assertEquals("您当前金币余额不足", poor.requireView().findViewById<TextView>(R.id.signin_title)!!.text.toString())

        // Mode 2 pays in cash: bundleDataExt2 9.9 becomes the price on the button, and no coin
        // arguments are needed.
        val cash = signin("bundleDataExt1" to 2, "bundleDataExt2" to 9.9f)
        cash.show(activity.supportFragmentManager, "cash")
        waitFor(200)
        assertEquals("￥9.9 报名", cash.requireView().findViewById<TextView>(R.id.right_submit_text)!!.text.toString())
        // the dialog keeps its layout's 300dp
        assertEquals(300 * app.resources.displayMetrics.density, (cash.requireView().findViewById<View>(R.id.signin_title)!!.parent as View).width.toFloat(), 1f)
    }

    @Test
    fun bottomSheetAndLayoutDialogShowTheirLayout() {
        val activity = hostActivity()
        // The Builder carries only the layout id; finding the update button proves that layout was
        // inflated.
        val sheet = BottomDialog(activity, BottomDialog.Builder().setLayoutId(R.layout.dialog_version_update))
        sheet.show()
        assertTrue(sheet.isShowing)
        assertTrue(sheet.findViewById<View>(R.id.btn_update) != null)

        val dialog = CommonDialog(CommonDialog.Builder().setLayoutId(R.layout.base_dialog_loading))
        // The second call finds the dialog already added and does nothing, which leaves a single
        // fragment.
        dialog.showIfNotAdded(activity.supportFragmentManager)
        waitFor(200)
        dialog.showIfNotAdded(activity.supportFragmentManager)
        waitFor(200)
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertTrue(dialog.requireView().findViewById<View>(R.id.loading_animation) != null)
    }

    @Test
    fun teacherDialogShowsTheTeacherCopiesHisIdAndSavesTheQrCode() {
        val activity = hostActivity()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        var closed = false
        // The values are sign id, teacher name, QR-code URL and WeChat id; the fourth is what the
        // copy button puts on the clipboard.
        val sign = SignExperienceCourseDataObject("SIGN001", "王老师", StubServer.url + "img/qr.png", "yiyun_teacher")
        // The trailing lambda runs when the dialog is closed.
        val dialog = AdvertiseAddTeacherWXDialog.show(activity.supportFragmentManager, sign) { closed = true }
        waitFor(200)
        val v = dialog.requireView()
        assertEquals("王老师", v.findViewById<TextView>(R.id.user_name_text)!!.text.toString())

        v.findViewById<View>(R.id.copy_button)!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("yiyun_teacher", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The toast appears shortly after the copy, hence the wait.
        waitFor(100)
        assertEquals("微信号已复制", lastToastText())

        v.findViewById<View>(R.id.save_button)!!.performClick()
        // Saving downloads the QR code from the stub server, and the test waits for the toast that
        // ends the save.
        waitFor(3000) { lastToastText() == "没有找到微信" }
        assertTrue(StubServer.calls.any { it.path == "img/qr.png" })
        assertEquals("没有找到微信", lastToastText())

        v.findViewById<View>(R.id.close_button)!!.performClick()
        waitFor(200)
        // Closing ran the callback passed to show().
        assertTrue(closed)
    }

    @Test
    fun teacherDialogSaysSoWhenTheQrCodeCannotBeWritten() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        // Every write to the gallery entry throws, as on a full disk, so saving must end in the
        // failure toast.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"),
            object : OutputStream() { override fun write(b: Int) = throw IOException("No space left on device") })
        val sign = SignExperienceCourseDataObject("S", "王老师", StubServer.url + "img/qr.png", "id")
        val dialog = AdvertiseAddTeacherWXDialog.show(hostActivity().supportFragmentManager, sign)
        waitFor(200)
        dialog.requireView().findViewById<View>(R.id.save_button)!!.performClick()
        waitFor(3000) { lastToastText() != null }
        assertEquals("二维码保存失败", lastToastText())
    }

    @Test
    fun teacherDialogWithoutQrCodeSaysSo() {
        // An empty QR-code URL gets a toast of its own.
        val dialog = AdvertiseAddTeacherWXDialog.show(hostActivity().supportFragmentManager, SignExperienceCourseDataObject("S", "王老师", "", "id"))
        waitFor(200)
        dialog.requireView().findViewById<View>(R.id.save_button)!!.performClick()
        waitFor(200)
        assertEquals("二维码地址有误", lastToastText())
    }

    @Test
    fun versionCheckShowsTheNewVersionAndStartsItsDownloadOnMobileDataAfterConfirming() {
        val activity = hostActivity()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // checkUpdate fetches the latest version from the stub server and hands it to the
        // callback, which shows the dialog under the tag VersionUpdateDialog.
        VersionUpdateEvent.checkUpdate(activity) { VersionUpdateEvent.showUpdate(activity, it) }
        waitFor(3000) { activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog") != null }
        val prompt = activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog")!!
        waitFor(200)
        val v = prompt.requireView()
        assertEquals("发现新版本V9.9.0", v.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // A normal update leaves the close icon visible; the forced case below hides it.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.iv_close)!!.visibility)

        v.findViewById<View>(R.id.btn_update)!!.performClick()
        val confirm = lastPrompt()!!
        // Updating off WiFi first asks the user to confirm a mobile-data download.
        assertEquals("当前不是WiFi网络，是否用流量下载？", confirm.text(R.id.dialog_message))
        confirm.findViewById<View>(R.id.dialog_positive)!!.performClick()
        // Confirming reports the click to the server and dismisses the update dialog, and the test
        // waits for both.
        waitFor(2000) { StubServer.calls.any { it.path == "joint/app/api/appVersion/clickAdd" } && !prompt.isAdded }
        assertEquals("开始下载", lastToastText())
        assertFalse(prompt.isAdded)
        // The click report carries the version's id from the stub data, 7.
        assertEquals("7", StubServer.calls.first { it.path == "joint/app/api/appVersion/clickAdd" }.param("id"))
    }

    @Test
    fun aForcedUpdateCannotBeClosed() {
        // Adding type 2 to the stub's latest version makes the update forced.
        stubserver.BaseArea.latestVersion = stubserver.BaseArea.latestVersion + ("type" to 2)
        val activity = hostActivity()
        VersionUpdateEvent.checkUpdate(activity) { VersionUpdateEvent.showUpdate(activity, it) }
        // Waits for the view as well as the fragment, because the view is read straight away.
        waitFor(3000) { activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog")?.view != null }
        val v = activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog")!!.requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.iv_close)!!.visibility)
    }

    @Test
    fun loginPromptAsksALoggedOutUserToLogIn() {
        val activity = hostActivity()
        // For a logged-out user the check returns true and shows the login prompt.
        assertTrue(LoginPromptUtils.checkLoginOrPrompt(activity))
        val prompt = lastPrompt()!!
        assertEquals("登录后才能使用该功能", prompt.text(R.id.dialog_message))
        assertEquals("去登录", prompt.text(R.id.dialog_positive))
        prompt.findViewById<View>(R.id.dialog_positive)!!.performClick()
        // The positive button closes the prompt.
        assertFalse(prompt.isShowing)
    }

    @Test
    fun confirmPromptAnswersWhichButtonWasPressed() {
        val activity = hostActivity()
        var answer: Boolean? = null
        // The suspending prompt resumes the coroutine with the button pressed, so answer stays
        // null until then.
        activity.lifecycleScope.launch { answer = showConfirmDialogAwait(activity, "确定", "取消", "确定取消订单吗？") }
        waitFor(200)
        val prompt = lastPrompt()!!
        // No title was passed, so this is the default title.
        assertEquals("提示", prompt.text(R.id.dialog_title))
        prompt.findViewById<View>(R.id.dialog_positive)!!.performClick()
        waitFor(200)
        // The positive button answers true.
        assertEquals(true, answer)
    }
}
