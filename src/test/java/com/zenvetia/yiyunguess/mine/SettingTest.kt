/*
 * Tests account cancellation started from SettingActivity. The helper opens settings, goes to
 * CancelAccountActivity for a result and confirms its prompt. The app then asks the server to log
 * the account off. On success the cancel screen clears the user and returns a loginOut flag, which
 * makes the settings page finish. On refusal it keeps the user and stays open.
 */
package com.zenvetia.yiyunguess.mine

import account.UserInfo
import android.content.Intent
import android.view.View
import com.zenvetia.calligraphy.lastPrompt
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.calligraphy.text
import com.zenvetia.module.core.R as CoreR
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.mine.setting.CancelAccountActivity
import com.zenvetia.yiyunguess.mine.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.VipMineArea

class SettingTest : AppTestBase() {
    /** From the settings page (as "openSetting" opens it) to the cancellation page and its prompt. */
    private fun confirmCancellation(): Pair<SettingActivity, CancelAccountActivity> {
        val settings = start(Intent(app, SettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) as SettingActivity
        settings.requireViewById<View>(R.id.tv_cancel_account).performClick()
        // The cancel screen is built from the intent settings started for a result, so its result
        // can be handed back later.
        val cancel = start(shadowOf(settings).nextStartedActivityForResult.intent) as CancelAccountActivity
        cancel.requireViewById<View>(R.id.btn_cancel_account).performClick()
        val prompt = lastPrompt()!!
        assertEquals("确定注销账号？", prompt.text(CoreR.id.dialog_title))
        prompt.requireViewById<View>(CoreR.id.dialog_positive).performClick()
        return settings to cancel
    }

    @Test
    fun aCancelledAccountLogsTheUserOutAndLeavesTheSettings() {
        UserInfo.userId().set(7)
        UserInfo.nickName().set("小明")
        val (settings, cancel) = confirmCancellation()
        waitFor { cancel.isFinishing }
        // The server logged the account off, and the store is cleared: user id back to 0 and
        // nickname empty.
        assertTrue(VipMineArea.profile["loggedOff"].asBoolean)
        assertEquals(0, UserInfo.userId().get())
        assertEquals("", UserInfo.nickName().get())
        val result = shadowOf(cancel)
        assertTrue(result.resultIntent.getBooleanExtra("loginOut", false))
        // The loginOut flag in the returned intent is what makes the settings page finish.
        shadowOf(settings).receiveResult(Intent(settings, CancelAccountActivity::class.java), result.resultCode, result.resultIntent)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun aRefusedCancellationKeepsTheUser() {
        UserInfo.nickName().set("小明")
        // Unlike the test above no user id is set, and the cancellation is refused.
        val (_, cancel) = confirmCancellation()
        waitFor { lastToastText() != null }
        assertEquals("用户注销失败", lastToastText())
        assertFalse(cancel.isFinishing)
        assertEquals("小明", UserInfo.nickName().get())
    }
}
