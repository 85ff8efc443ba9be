/*
 * Drives BuyVipActivity under Robolectric against the stub server's VIP area, whose recorded
 * orders and markPaid let the tests see what the page sends and fake a payment. Each test opens
 * the page through open(), which waits until the product list has rows and the coupon list has
 * exactly two, so later lookups find rows to read. The asserted numbers fix the prices: the
 * product chosen at start costs 198.00, the first coupon takes it to 178.00 and both coupons to
 * 168.00. WeChat is absent under Robolectric, so buying and contacting the teacher stop at a
 * toast, and a payment shows on the page only after markPaid and a pause and resume.
 */
package com.zenvetia.yiyunguess.vip

import account.UserInfo
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.VipMineArea

class BuyVipTest : AppTestBase() {
    private lateinit var controller: ActivityController<BuyVipActivity>
    private val page get() = controller.get()

    @Before
    fun user() {
        UserInfo.userId().set(7)
        UserInfo.nickName().set("小明")
    }

    /** Opens the page as the plug-in's "buyVip" does. */
    private fun open(showCoupons: Boolean = true) {
        val intent = BuyVipActivity.createIntent(app, -2, showCoupons).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        controller = Robolectric.buildActivity(BuyVipActivity::class.java, intent).setup()
        // Both lists fill asynchronously, so the test polls; the coupon count must be two because
        // the tests below read coupon rows 0 and 1.
        waitFor { list(R.id.rv_prod).childCount > 0 && list(R.id.rv_coupon).childCount == 2 }
    }

    private fun text(id: Int) = page.requireViewById<TextView>(id).text.toString()
    private fun list(id: Int) = page.requireViewById<RecyclerView>(id)
    private fun row(id: Int, i: Int): View {
        // A row off screen has no view holder until the list lays it out after the scroll, so the
        // lookup is polled before it is read with !!.
        list(id).scrollToPosition(i)
        waitFor { list(id).findViewHolderForAdapterPosition(i) != null }
        return list(id).findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun couponDialog() = page.supportFragmentManager.findFragmentByTag("vipCoupon") as VipCouponDialog?

    @Test
    fun buyVipShowsTheProductsAndOffersTheCouponsToTake() {
        open()
        assertEquals("尚未开通会员", text(R.id.tv_expire_date))
        assertEquals("月卡会员", row(R.id.rv_prod, 0).requireViewById<TextView>(R.id.f).text)
        assertEquals("实付¥198.00", text(R.id.tv_price))
        val dialog = couponDialog()!!.requireDialog()
        assertEquals("30.00", dialog.requireViewById<TextView>(R.id.tv_coupon_value).text)
        // The coupon dialog's content should be 280dp wide: dp times the density gives pixels,
        // compared within 1px.
        assertEquals(280 * app.resources.displayMetrics.density, (dialog.requireViewById<View>(R.id.btn_get_member).parent as View).width.toFloat(), 1f)
        dialog.requireViewById<View>(R.id.btn_get_member).performClick()
        // Taking both coupons lowers 198.00 by the 30.00 shown in the dialog, to 168.00, and also
        // dismisses the dialog.
        waitFor { text(R.id.tv_price) == "实付¥168.00" }
        assertEquals("实付¥168.00", text(R.id.tv_price))
        assertNull(couponDialog())
        assertEquals("已领取", row(R.id.rv_coupon, 1).requireViewById<TextView>(R.id.b).text)
    }

    @Test
    fun anOrderGoesToWeChatWhichIsMissingAndStaysUnpaid() {
        open(showCoupons = false)
        page.requireViewById<View>(R.id.btn_buy).performClick()
        // Without WeChat the order is still created on the stub server before the toast; SKU 102
        // is the product chosen when none is tapped.
        waitFor { VipMineArea.orders.isNotEmpty() && lastToastText() != null }
        assertEquals("您还没有安装微信，请先安装微信客户端", lastToastText())
        assertEquals(102, VipMineArea.orders.single().product.productSkuId)
        // A pause and resume is when the page shows a payment; with nothing paid, the expiry text
        // and the result code stay unchanged.
        controller.pause().resume()
        waitFor(500)
        assertEquals("尚未开通会员", text(R.id.tv_expire_date))
        assertFalse(shadowOf(page).resultCode == Activity.RESULT_OK)
    }

    @Test
    fun aPaidOrderReadsAsPaidMakesTheUserAVipAndSpendsItsCoupons() {
        open()
        couponDialog()!!.requireDialog().requireViewById<View>(R.id.btn_get_member).performClick()
        waitFor { text(R.id.tv_price) == "实付¥168.00" }
        page.requireViewById<View>(R.id.btn_buy).performClick()
        waitFor { VipMineArea.orders.isNotEmpty() && lastToastText() != null }
        // The stub server marks the order paid as WeChat would; the page shows it only after the
        // pause and resume below.
        VipMineArea.markPaid(VipMineArea.orders.single().orderNo)
        controller.pause().resume()
        waitFor { text(R.id.tv_member_name) == "年卡会员" && lastToastText() == "会员开通成功" && UserInfo.isVip() }
        assertEquals("会员开通成功", lastToastText())
        assertTrue(UserInfo.isVip())
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The ordered product, SKU 102, runs 365 days from today.
        assertEquals("会员有效期至" + java.time.LocalDate.now().plusDays(365), text(R.id.tv_expire_date))
        // the spent coupons are gone from the page, and the price is the product's full one
        waitFor { list(R.id.rv_coupon).childCount == 0 }
        assertEquals("实付¥198.00", text(R.id.tv_price))
        page.requireViewById<View>(R.id.btn_buy).performClick()
        waitFor { VipMineArea.orders.size == 2 }
        // The first order carried the 30.00 discount and the second the full price, so spent
        // coupons are not applied again.
        assertEquals(listOf(168f, 198f), VipMineArea.orders.map { it.amount })
    }

    @Test
    fun theTeacherIsReachedThroughWeChatWhichIsMissing() {
        open(showCoupons = false)
        page.requireViewById<View>(R.id.tv_link_teacher).performClick()
        waitFor { lastToastText() != null }
        assertEquals("抱歉，您未安装微信，无法打开小程序", lastToastText())
    }

    @Test
    fun thePriceFollowsTheChosenProductAndTheCouponsTaken() {
        open(showCoupons = false)
        assertNull(couponDialog())
        // Without the dialog, coupons are taken by tapping their rows: the first alone takes
        // 198.00 to 178.00.
        row(R.id.rv_coupon, 0).performClick()
        waitFor { text(R.id.tv_price) == "实付¥178.00" }
        row(R.id.rv_prod, 0).performClick()
        waitFor(200)
        // Product row 0 with the first coupon costs 10.00; adding the second brings it to 0.00,
        // and buying still sends an order of SKU 101 with amount 0.
        assertEquals("实付¥10.00", text(R.id.tv_price))
        row(R.id.rv_coupon, 1).performClick()
        waitFor { text(R.id.tv_price) == "实付¥0.00" }
        page.requireViewById<View>(R.id.btn_buy).performClick()
        waitFor { VipMineArea.orders.isNotEmpty() }
        assertEquals(101, VipMineArea.orders.single().product.productSkuId)
        assertEquals(0f, VipMineArea.orders.single().amount)
    }
}
