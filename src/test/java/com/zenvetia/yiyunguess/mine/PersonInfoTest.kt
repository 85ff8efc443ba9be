/*
 * Tests PersonInfoActivity, which shows the user from the UserInfo store and edits each field.
 * Gender and avatar go through a picker dialog, nickname, signature and phone through screens
 * started for a result, and WeChat binding through a broadcast. The user() setup seeds the store
 * before every test. The edit helper runs a child screen and hands its result back, so each row
 * can be checked after the change.
 */
package com.zenvetia.yiyunguess.mine

import account.UserInfo
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.mine.person.PersonInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.net.URL
import kotlin.random.Random
import stubserver.VipMineArea

class PersonInfoTest : AppTestBase() {
    private lateinit var page: PersonInfoActivity

    @Before
    fun user() {
        UserInfo.userId().set(7)
        UserInfo.nickName().set("小明")
        UserInfo.gender().set(2)
        UserInfo.signature().set("天道酬勤")
        UserInfo.phone().set("13800138000")
        // The phone is marked as bound, so the profile shows it masked rather than asking to bind.
        UserInfo.userBindType().set(1)
    }

    /** Opens the page as the plug-in's "openPersonInfoPage" does. */
    private fun open() {
        page = start(Intent(app, PersonInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) as PersonInfoActivity
    }

    private fun row(id: Int) = page.requireViewById<View>(id)
    /**
     * Each profile row shows its value in its own child view with id b.
     */
    private fun value(id: Int) = row(id).requireViewById<TextView>(R.id.b).text.toString()

    /** Taps a row, runs the screen it starts for a result, and hands the result back. */
    private fun edit(id: Int, work: (Activity) -> Unit) {
        row(id).performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        val screen = start(started.intent)
        work(screen)
        // The child screen must finish before its result code and intent are read and handed back.
        waitFor { screen.isFinishing }
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun theProfileShowsTheUserFromTheStore() {
        open()
        assertEquals("小明", value(R.id.h))
        assertEquals("女", value(R.id.f))
        assertEquals("天道酬勤", value(R.id.j))
        // The phone is masked to its first three and last four digits: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", value(R.id.l))
        // Row d is the WeChat row; this user has no WeChat bound.
        assertEquals("去绑定", value(R.id.d))
    }

    /** Taps an option of the picker sheet that shows. */
    private fun choose(option: String) {
        val found = ArrayList<View>()
        // single() fails if the option text appears on the sheet zero times or more than once.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /** Picks [image] from the gallery as the avatar; answers the URL that the profile stores. */
    private fun pickAvatar(image: File): String {
        // Clears earlier toasts, so the wait below stops at this upload's own message.
        ShadowToast.reset()
        row(R.id.k).performClick()
        choose("从相册选择")
        val pick = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // Upload and profile save are given up to 9000 ms before the toast shows.
        waitFor(9000) { lastToastText() != null }
        assertEquals("上传成功", lastToastText())
        assertEquals(UserInfo.avatar().get(), VipMineArea.profile["headImgUrl"].asString)
        return UserInfo.avatar().get()
    }

    /**
     * By default every pixel is zero, which gives a small PNG; random pixels are passed in to get
     * a large one.
     */
    private fun png(side: Int, pixels: IntArray = IntArray(side * side)) = File(app.cacheDir, "picked$side.png").also { f ->
        f.outputStream().use { Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun avatarsPickedFromTheGalleryAreUploadedAndServedBack() {
        open()
        // A photo of over 1 MB (noise stays large as PNG) goes compressed.
        val big = png(1100, Random(1).let { r -> IntArray(1100 * 1100) { r.nextInt() or (0xff shl 24) } })
        assertTrue(big.length() > 1_000_000)
        val photo = pickAvatar(big)
        // The image went to the upload endpoint as a multipart body.
        assertTrue(StubServer.calls.single { it.path == "file/upload/image" }.headers["content-type"]!!.startsWith("multipart/"))
        // The stored URL serves a file under 1 MB, while the picked file was larger.
        assertTrue(URL(photo).readBytes().size < 1_000_000)
        val small = pickAvatar(png(8))
        // The small avatar keeps its 8-pixel width and the compressed photo keeps its 1100-pixel
        // width.
        assertEquals(8 to 1100, imageAt(small).width to imageAt(photo).width)
    }

    @Test
    fun anAvatarThatTheProfileDoesNotTakeIsNotShownAsSaved() {
        UserInfo.avatar().set("")
        open()
        // The image upload still works, but the profile refuses the new avatar, so the store keeps
        // its empty value.
        VipMineArea.profileDown = true
        row(R.id.k).performClick()
        choose("从相册选择")
        val pick = shadowOf(page).nextStartedActivityForResult.intent
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png(8))))
        waitFor(9000) { lastToastText() != null }
        assertEquals("上传失败", lastToastText())
        assertEquals("", UserInfo.avatar().get())
    }

    @Test
    fun aChosenGenderIsSavedAndShown() {
        open()
        row(R.id.f).performClick()
        // Picking 男 is sent as gender 1; the seeded gender 2 shows as 女.
        choose("男")
        assertEquals("男", value(R.id.f))
        waitFor { VipMineArea.profile.has("gender") }
        assertEquals(1, VipMineArea.profile["gender"].asInt)
        waitFor { UserInfo.gender().get() == 1 }
        // Reopening the page shows the value read back from the store.
        open()
        assertEquals("男", value(R.id.f))
    }

    @Test
    fun aNewNicknameAndSignatureShowOnTheProfile() {
        open()
        edit(R.id.h) { it.requireViewById<EditText>(R.id.et_nickname).setText("书法小明"); it.requireViewById<View>(R.id.tv_save).performClick() }
        assertEquals("书法小明", value(R.id.h))
        // The signature screen uses ids b for its field and d for its save button.
        edit(R.id.j) { it.requireViewById<EditText>(R.id.b).setText("宁静致远"); it.requireViewById<View>(R.id.d).performClick() }
        assertEquals("宁静致远", value(R.id.j))
    }

    @Test
    fun aBoundPhoneShowsOnTheProfile() {
        UserInfo.phone().set("")
        UserInfo.userBindType().set(0)
        open()
        // With no phone and bind type 0, the phone row asks to bind.
        assertEquals("去绑定", value(R.id.l))
        edit(R.id.l) {
            it.requireViewById<EditText>(R.id.et_phone).setText("13900139000")
            it.requireViewById<View>(R.id.tv_send_sms).performClick()
            waitFor { VipMineArea.smsCodes.isNotEmpty() }
            // The stub's code is keyed by the default country code 86 plus the number.
            it.requireViewById<EditText>(R.id.et_sms).setText(VipMineArea.smsCodes["8613900139000"])
            it.requireViewById<View>(R.id.btn_bind_phone).performClick()
        }
        assertEquals("139****9000", value(R.id.l))
    }

    @Test
    fun aWeChatBindNeedsWeChatAndStaysBound() {
        open()
        // Without WeChat installed, tapping the WeChat row only shows a toast.
        row(R.id.d).performClick()
        waitFor { lastToastText() != null }
        assertEquals("您还没有安装微信，请先安装微信客户端", lastToastText())
        // WeChat's answer reaches the app as its entry screen broadcasts it.
        app.sendBroadcast(Intent("com.freestudy.app.ACTION_WE_CHAT_LOGIN").setPackage(app.packageName).putExtra("bundleData", "wx-code-1"))
        waitFor { value(R.id.d) == "已绑定" }
        assertEquals("已绑定", value(R.id.d))
        // The WeChat code from the broadcast reaches the server, which then reports WeChat bound;
        // reopening keeps "已绑定".
        assertEquals(true, VipMineArea.profile["wxBound"].asBoolean)
        open()
        assertEquals("已绑定", value(R.id.d))
    }

    @Test
    fun aRefusedWeChatBindShowsTheServersMessage() {
        open()
        // An empty code gives the authorisation failure message, and the row still asks to bind.
        app.sendBroadcast(Intent("com.freestudy.app.ACTION_WE_CHAT_LOGIN").setPackage(app.packageName).putExtra("bundleData", ""))
        waitFor { lastToastText() != null }
        assertEquals("微信授权失败", lastToastText())
        assertEquals("去绑定", value(R.id.d))
    }
}
