/*
 * Tests the nickname and signature screens on their own. Each screen is started directly, filled
 * in and saved. A valid save finishes the screen and updates both the UserInfo store and the stub
 * profile. Invalid input only shows a toast and makes no server call.
 */
package com.zenvetia.yiyunguess.mine

import account.UserInfo
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.mine.person.ModifyNickNameActivity
import com.zenvetia.yiyunguess.mine.person.SignatureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.VipMineArea

class ProfileEditTest : AppTestBase() {
    /**
     * Starts the screen and casts it to the requested type.
     */
    private fun <T : Activity> open(type: Class<T>): T = type.cast(start(Intent(app, type)))

    @Test
    fun aNewNicknameIsSavedOnTheServerAndKept() {
        UserInfo.nickName().set("小明")
        val page = open(ModifyNickNameActivity::class.java)
        val field = page.requireViewById<EditText>(R.id.et_nickname)
        // The field starts with the nickname already in the store.
        assertEquals("小明", field.text.toString())
        field.setText("书法小明")
        page.requireViewById<TextView>(R.id.tv_save).performClick()
        waitFor { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("书法小明", UserInfo.nickName().get())
        assertEquals("书法小明", VipMineArea.profile["nickName"].asString)
    }

    @Test
    fun aNicknameMustBeNonEmptyShortAndPlain() {
        val page = open(ModifyNickNameActivity::class.java)
        val field = page.requireViewById<EditText>(R.id.et_nickname)
        // Empty, eleven characters (one over the limit of 10) and a name containing "@" are each
        // refused with their own message.
        for ((name, message) in listOf(
            "" to "昵称不能为空", "一二三四五六七八九十一" to "昵称不能超过10个字哦", "小明@" to "昵称包含非法字符，请重新输入"
        )) {
            field.setText(name)
            page.requireViewById<TextView>(R.id.tv_save).performClick()
            waitFor(300)
            assertEquals(message, lastToastText())
        }
        // No refused name reached the server.
        assertEquals(0, StubServer.calls.count { it.path == "user/update" })
    }

    @Test
    fun aSignatureIsSavedWithItsHeaderAndKept() {
        UserInfo.userId().set(7)
        val page = open(SignatureActivity::class.java)
        page.requireViewById<EditText>(R.id.b).setText("天道酬勤")
        assertEquals("26", page.requireViewById<TextView>(R.id.f).text.toString())
        page.requireViewById<TextView>(R.id.d).performClick()
        waitFor { page.isFinishing }
        assertEquals("天道酬勤", UserInfo.signature().get())
        assertEquals("天道酬勤", VipMineArea.profile["signature"].asString)
        val call = StubServer.calls.single { it.path == "mobile_um/userManage/userInfoManage.action" }
        // The signature request carries the specifyversion header and the store's user id as a
        // query parameter.
        assertEquals("4.3.0", call.headers["specifyversion"])
        assertEquals("7", call.query["userId"])
        assertEquals("保存成功", lastToastText())
    }

    @Test
    fun aSignatureMustBeNonEmptyAndWithoutEmoji() {
        val page = open(SignatureActivity::class.java)
        // The second text ends with an emoji written as a surrogate pair.
        for ((text, message) in listOf("" to "输入个性签名才可以保存哟~", "开心\uD83D\uDE00" to "输入的内容不能包含表情~")) {
            page.requireViewById<EditText>(R.id.b).setText(text)
            page.requireViewById<TextView>(R.id.d).performClick()
            waitFor(300)
            assertEquals(message, lastToastText())
        }
    }
}
