/*
 * Tests for binding a phone number: an abroad number whose country is picked on
 * CountryCodeActivity, and the local checks that guard sending a code and binding. Codes the stub
 * sends are kept in VipMineArea.smsCodes, keyed by country code plus number, so "65" and
 * "81234567" give "6581234567". Each test sets page itself before the text helper reads from it.
 */
package com.zenvetia.yiyunguess.mine

import account.UserInfo
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.mine.person.BindPhoneActivity
import com.zenvetia.yiyunguess.mine.person.CountryCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.VipMineArea

class BindPhoneTest : AppTestBase() {
    private lateinit var page: BindPhoneActivity

    private fun text(id: Int) = page.requireViewById<TextView>(id)

    @Test
    fun anAbroadPhoneIsBoundWithTheChosenCountryCode() {
        page = start(Intent(app, BindPhoneActivity::class.java)) as BindPhoneActivity
        // The abroad switch is turned on before the country row is tapped.
        page.requireViewById<Switch>(R.id.check_switch_abroad).isChecked = true
        text(R.id.tv_country_short).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        val countries = start(pick.intent) as CountryCodeActivity
        val list = countries.requireViewById<RecyclerView>(R.id.recycler_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        // Only rows already bound have a view holder, so this picks the first bound position whose
        // name reads 新加坡.
        val singapore = (0 until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)?.itemView?.requireViewById<TextView>(R.id.tv_name)?.text == "新加坡"
        }
        list.findViewHolderForAdapterPosition(singapore)!!.itemView.performClick()
        val picked = shadowOf(countries)
        // The picker's own result code and intent are handed back to the bind page as the system
        // would.
        shadowOf(page).receiveResult(pick.intent, picked.resultCode, picked.resultIntent)
        // The page shows the code as "+0065", while the server receives it as "65" (checked at the
        // end).
        assertEquals("+0065", text(R.id.tv_country_code).text.toString())

        page.requireViewById<EditText>(R.id.et_phone).setText("81234567")
        text(R.id.tv_send_sms).performClick()
        waitFor { VipMineArea.smsCodes.isNotEmpty() }
        // Gives the resend countdown time to replace the button text.
        waitFor(300)
        assertTrue(text(R.id.tv_send_sms).text.contains("秒后重新发送"))
        page.requireViewById<EditText>(R.id.et_sms).setText(VipMineArea.smsCodes["6581234567"])
        assertTrue(text(R.id.btn_bind_phone).isEnabled)
        text(R.id.btn_bind_phone).performClick()
        waitFor { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("81234567", UserInfo.phone().get())
        assertEquals("65", VipMineArea.profile["nationalCode"].asString)
    }

    @Test
    fun phoneChecksGuardSendingAndBinding() {
        page = start(Intent(app, BindPhoneActivity::class.java)) as BindPhoneActivity
        val phone = page.requireViewById<EditText>(R.id.et_phone)
        val sms = page.requireViewById<EditText>(R.id.et_sms)
        // An 11-digit number starting with 2 is refused before any code is sent, and the phone
        // field is marked selected.
        phone.setText("23456789012")
        text(R.id.tv_send_sms).performClick()
        waitFor(300)
        assertEquals("请输入正确的手机号", lastToastText())
        assertTrue(phone.isSelected)

        sms.setText("1234")
        // With a 4-digit code, the bind button is disabled for a 7-digit number and enabled for an
        // 11-digit one.
        phone.setText("1380013")
        assertFalse(text(R.id.btn_bind_phone).isEnabled)
        phone.setText("13800138000")
        assertTrue(text(R.id.btn_bind_phone).isEnabled)
        // No code was sent to this number.
        text(R.id.btn_bind_phone).performClick()
        waitFor(300)
        assertEquals("验证码错误，请重新获取", lastToastText())

        text(R.id.tv_send_sms).performClick()
        waitFor { VipMineArea.smsCodes.isNotEmpty() }
        // Whatever code the stub sent, the code typed here differs from it, so the bind is refused
        // and the page stays open.
        sms.setText(if (VipMineArea.smsCodes["8613800138000"] == "1111") "2222" else "1111")
        text(R.id.btn_bind_phone).performClick()
        waitFor { lastToastText() == "验证码错误" }
        assertEquals("验证码错误", lastToastText())
        assertFalse(page.isFinishing)
        // Without the abroad switch the bind request carries the default country code 86.
        assertEquals("86", StubServer.calls.last().json()["nationalCode"].asString)
    }
}
