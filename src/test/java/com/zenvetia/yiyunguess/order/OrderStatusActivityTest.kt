/*
 * Checks the order status screen for the logged-in user's seeded orders. open starts the screen
 * through OrderStatusActivity.open from a host and waits for the order number to show. The tests
 * cover a shipped order's express line and the copy of its number, confirming receipt, the refund
 * dialog's QR image, and cancelling an unpaid order. They also cover its countdown running out
 * once the stub's clock is moved forward.
 */
package com.zenvetia.yiyunguess.order

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.ConfigArea
import stubserver.OrderArea
import java.time.Duration

/** The order status screen, from the route /app/orderStatus as the order list opens it. */
@Config(qualifiers = "w400dp-h2000dp")
class OrderStatusActivityTest : AppTestBase() {

    /**
     * Every seeded order used here belongs to USER.
     */
    @Before
    fun user() = login()

    /** The user's seeded order in [status]. */
    private fun orderNo(status: String) = OrderArea.ordersOf(USER).first { it.status == status }.orderNo

    private fun open(orderNo: String): OrderStatusActivity {
        val host = hostActivity()
        // open starts the activity through the host; the screen is built from the captured intent.
        OrderStatusActivity.open(host, orderNo)
        val screen = Robolectric.buildActivity(OrderStatusActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { screen.texts().any { it.contains(orderNo) } }
        return screen
    }

    @Test
    fun deliveredOrderShowsExpressAndCopiesItsNumber() {
        val screen = open(orderNo("WAIT_RECEIVING"))
        assertTrue(screen.texts().contains("待收货"))
        assertTrue(screen.texts().contains("顺丰速运 SF100200300"))
        assertTrue(screen.texts().contains("冥想坐垫"))
        // a seeded order of goods was shipped to an address (the seed's own: the user has none)
        assertTrue(screen.texts().containsAll(listOf("易云用户 13800000000", "浙江省杭州市西湖区文三路 1 号")))
        // No field is shown as the text null when a value is missing.
        assertTrue(screen.texts().none { it.contains("null") })
        screen.findViewById<android.view.View>(R.id.tv_info_copy)!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy puts only the express number on the clipboard, without the company name.
        assertEquals("SF100200300", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toastText())
    }

    @Test
    fun confirmingReceiptRefreshesToOneBar() {
        val orderNo = orderNo("WAIT_RECEIVING")
        val screen = open(orderNo)
        viewWithText(screen.window.decorView, "确认收货").performClick()
        waitFor { screen.texts().contains("交易完成") }
        // The stub order has moved to COMPLETE.
        assertEquals("COMPLETE", OrderArea.orders.first { it.orderNo == orderNo }.status)
        // After the refresh the bottom bar holds a single child.
        assertEquals(1, screen.findViewById<ViewGroup>(R.id.layoutBottom)!!.childCount)
        assertTrue(screen.texts().contains("申请退货"))
    }

    @Test
    fun refundOpensCustomerService() {
        val screen = open(orderNo("WAIT_DELIVER"))
        assertTrue(screen.texts().contains("待发货"))
        viewWithText(screen.window.decorView, "申请退款").performClick()
        // The dialog's text arrives after it opens, so the test waits for it.
        waitFor { latestDialog()?.texts()?.contains("客服微信号：yiyun_kefu") == true }
        assertTrue(latestDialog()!!.texts().contains("客服微信号：yiyun_kefu"))
        // The QR code's URL, as the dialog gave it to Fresco, is an image.
        val qr = latestDialog()!!.window!!.decorView.findViewById<SimpleDraweeView>(R.id.iv_pic)!!
        // The regex takes the uri from the controller's toString up to the next comma; the image
        // at that uri must be 64 px wide.
        assertEquals(64, imageAt(Regex("uri=([^,]+)").find(qr.controller.toString())!!.groupValues[1]).width)
    }

    @Test
    fun unpaidOrderCountsDownAndCancels() {
        val orderNo = orderNo("UNPAID")
        val screen = open(orderNo)
        assertTrue(screen.texts().contains("待付款"))
        // The countdown line has a fixed start and end around the remaining time.
        assertTrue(screen.texts().any { it.startsWith("剩余") && it.endsWith("后订单将关闭") })
        viewWithText(screen.window.decorView, "取消订单").performClick()
        waitFor { latestDialog()?.isShowing == true }
        viewWithText(latestDialog()!!.window!!.decorView, "确认取消").performClick()
        waitFor { screen.texts().contains("订单关闭") }
        assertEquals("CLOSED", OrderArea.orders.first { it.orderNo == orderNo }.status)
        assertTrue(screen.texts().contains("加入购物车"))
    }

    @Test
    fun unpaidOrderClosesWhenItsCountdownEnds() {
        val screen = open(orderNo("UNPAID"))
        // the server's clock passes the order's expiredTime as the countdown runs out
        ConfigArea.clockAheadMs = Duration.ofMinutes(30).toMillis()
        // Advancing the main looper by 30 minutes runs the countdown down, with the stub's clock
        // 30 minutes ahead as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        waitFor { screen.texts().contains("订单关闭") }
        assertTrue(screen.texts().contains("订单关闭"))
    }
}
