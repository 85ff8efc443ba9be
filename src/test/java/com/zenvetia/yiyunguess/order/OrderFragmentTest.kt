/*
 * Hosts OrderFragment in a plain activity for a logged-in user and checks the list against the
 * stub's seeded orders. list adds the fragment for one status tab and waits until an order number
 * shows. tailOf finds one order's last row by walking forward from that order's head row. The
 * tests cover the status labels and the refund order's hidden actions, cancelling from the unpaid
 * tab, a row opening the status screen, and a detached and reattached fragment listing again.
 */
package com.zenvetia.yiyunguess.order

import android.view.View
import androidx.core.os.bundleOf
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.OrderArea

/** The order list, hosted (as the code offers it to a host) in a plain activity. */
@Config(qualifiers = "w400dp-h4000dp")
class OrderFragmentTest : AppTestBase() {

    @Before
    fun user() = login()

    /**
     * commitNow makes the fragment's view exist before the wait starts; the wait ends once any row
     * shows the order-number label.
     */
    private fun list(status: String): View {
        val host = hostActivity()
        val fragment = OrderFragment().apply { arguments = bundleOf("orderStatus" to status) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { texts(fragment.requireView()).any { it.startsWith("订单号：") } }
        return fragment.requireView()
    }

    /** The shown row views of the order [orderNo]: its head, goods and tail. */
    private fun tailOf(root: View, orderNo: String): View {
        // Only direct children of a RecyclerView count as rows, in the order views lists them.
        val rows = views(root).filter { it.parent is androidx.recyclerview.widget.RecyclerView }
        // indexOfFirst gives -1 for an order that is not shown, and drop(-1) then throws.
        val head = rows.indexOfFirst { texts(it).contains("订单号：$orderNo") }
        // An order's rows run head, goods, tail; the first row from the head that holds
        // tv_order_all is the tail.
        return rows.drop(head).first { it.findViewById<View>(R.id.tv_order_all) != null }
    }

    @Test
    fun everyOrderShowsItsOwnState() {
        val root = list("ALL")
        val shown = texts(root)
        // One label for each seeded status.
        listOf("待付款", "待发货", "待收货", "交易完成", "已退款").forEach { assertTrue(it, shown.contains(it)) }
        val refund = OrderArea.ordersOf(USER).first { it.status == "REFUND" }.orderNo
        val tail = tailOf(root, refund)
        listOf(R.id.tv_action_pay, R.id.tv_action_cancel, R.id.tv_action_add).forEach {
            // Not VISIBLE means GONE or INVISIBLE both pass.
            assertTrue(tail.findViewById<View>(it)!!.visibility != View.VISIBLE)
        }
    }

    @Test
    fun unpaidTabCancelsAnOrder() {
        val root = list("UNPAID")
        val unpaid = OrderArea.ordersOf(USER).first { it.status == "UNPAID" }
        // The label appears exactly once, so the unpaid tab lists one order.
        assertEquals(listOf("待付款"), texts(root).filter { it == "待付款" })
        viewWithText(tailOf(root, unpaid.orderNo), "取消订单").performClick()
        waitFor { latestDialog()?.isShowing == true }
        viewWithText(latestDialog()!!.window!!.decorView, "确认取消").performClick()
        // unpaid is the stub's own order object, so its new status is read here; the list is empty
        // once its only unpaid order is closed.
        waitFor { unpaid.status == "CLOSED" && root.findViewById<View>(R.id.emptyView)!!.isShown }
        assertEquals("CLOSED", unpaid.status)
        assertTrue(root.findViewById<View>(R.id.emptyView)!!.isShown)
    }

    @Test
    fun rowOpensTheOrderStatus() {
        val root = list("ALL")
        val first = OrderArea.ordersOf(USER).first()
        // Taps the row that holds the order number.
        rowOf(viewWithText(root, "订单号：${first.orderNo}")).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OrderStatusActivity::class.java.name, started.component!!.className)
        assertEquals(first.orderNo, started.getStringExtra("orderNo"))
    }

    @Test
    fun aTabListsAgainWhenItsViewIsRebuilt() {
        val fragment = OrderFragment().apply { arguments = bundleOf("orderStatus" to "ALL") }
        val manager = hostActivity().supportFragmentManager
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // detached and attached again (as a pager does with a tab): the view is rebuilt, the fragment stays
        manager.beginTransaction().detach(fragment).commitNow()
        manager.beginTransaction().attach(fragment).commitNow()
        waitFor { texts(fragment.requireView()).any { it.startsWith("订单号：") } }
        assertTrue(texts(fragment.requireView()).contains("待付款"))
    }
}
