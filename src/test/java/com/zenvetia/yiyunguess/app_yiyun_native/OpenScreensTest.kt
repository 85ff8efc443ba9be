/*
 * Drives each screen-opening method of the plug-in from a started app and checks which activity
 * starts and what text it shows. Every test goes through open, which polls until the expected text
 * appears among the shown TextViews of the new activity's window. It then asserts that text, so a
 * timeout fails with the method and text named. The test checks the activity's class and, for the
 * complaint screen, the consult id handed on.
 */
package com.zenvetia.yiyunguess.app_yiyun_native

import account.UserInfo
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationListActivity
import com.zenvetia.yiyunguess.mine.complaint.ComplaintActivity
import com.zenvetia.yiyunguess.mine.person.PersonInfoActivity
import com.zenvetia.yiyunguess.mine.setting.SettingActivity
import com.zenvetia.yiyunguess.muse.VoiceMuseHomeActivity
import com.zenvetia.yiyunguess.vip.BuyVipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Each screen that Flutter opens through the plug-in, from its channel call to what it shows. */
class OpenScreensTest : AppTestBase() {

    /**
     * Returns the started activity so callers can check its type and intent; the !! on
     * startedActivity() fails here if the call opened nothing.
     */
    private fun open(method: String, argument: Any? = null, shows: String): Activity {
        callFlutter(startApp(), method, argument)
        val screen = startedActivity()!!
        // The screen may fill its text only after loading, so waitFor polls first; the assertTrue
        // after it is what fails the test if the text never shows.
        waitFor { shows in texts(screen.window.decorView) }
        assertTrue("$method shows $shows", shows in texts(screen.window.decorView))
        return screen
    }

    /**
     * Collects the text of every shown TextView under view, depth first; a view that is not shown
     * prunes its whole subtree, so text in hidden containers never counts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun buyVipOpensTheVipProducts() {
        assertTrue(open("buyVip", shows = "年卡会员") is BuyVipActivity)
    }

    @Test
    fun openXinLiPageOpensTheMindEvaluations() {
        assertTrue(open("openXinLiPage", shows = "情绪压力测评") is MindEvaluationListActivity)
    }

    @Test
    fun openMingXiangPageOpensTheMeditationCourses() {
        assertTrue(open("openMingXiangPage", shows = "入门冥想") is VoiceMuseHomeActivity)
    }

    @Test
    fun openPersonInfoPageShowsTheUser() {
        // The nickname is stored before the call so the profile screen has a known value to show.
        UserInfo.nickName().set("小韵")
        assertTrue(open("openPersonInfoPage", shows = "小韵") is PersonInfoActivity)
    }

    @Test
    fun openSettingOffersAccountCancellation() {
        assertTrue(open("openSetting", shows = "注销账号") is SettingActivity)
    }

    @Test
    fun openComplaintPageListsTheProblemsForTheConsult() {
        val screen = open("openComplaintPage", 5, shows = "广告骚扰")
        // The integer argument 5 must arrive as the screen's consultId extra; the default 0 would
        // mean it never arrived.
        assertEquals(5, screen.intent.getIntExtra("consultId", 0))
        assertTrue(screen is ComplaintActivity)
    }
}
