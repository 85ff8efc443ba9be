/*
 * Exercises the order confirmation screen against the stub order and address areas, with a user
 * logged in before each test. confirm opens the screen through OrderDetailActivity.launch from a
 * host and waits for the quote or the empty view. click, price and awaitPrice act only on what is
 * shown. statusScreen follows a submitted order through the pay step, where WeChat is missing, to
 * its status screen. The tests check the price under coupons, points and quantity, the address
 * picker, the remark and phone kept on the order, evaluation and course orders, and the case with
 * no goods.
 */
package com.zenvetia.yiyunguess.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zenvetia.yiyunguess.address.AddressListActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.yiyunguess.order.entity.OrderExtBean
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AddressArea
import stubserver.OrderArea

/** Order confirmation, from the route /app/orderDetail: the quote, its choices and the submit. */
@Config(qualifiers = "w400dp-h2000dp")
class OrderDetailActivityTest : AppTestBase() {

    /**
     * Every order and address in these tests belongs to USER.
     */
    @Before
    fun user() = login()

    /**
     * Adds the address to USER in the stub and returns it, so a test can use its id.
     */
    private fun addAddress() = AddressArea.add(USER, JsonObject().apply {
        addProperty("userName", "李雷"); addProperty("telNumber", "13800138000"); addProperty("provinceName", "浙江省")
        addProperty("cityName", "杭州市"); addProperty("countyName", "西湖区"); addProperty("detailInfo", "文三路 1 号")
    })

    /** Opens the confirmation as its caller does, through the router, and waits for the quote. */
    private fun confirm(productId: Int = 101, orderType: Int = 0, bean: OrderExtBean? = null): OrderDetailActivity {
        val host = hostActivity()
        OrderDetailActivity.launch(host, productId, 1, "PRODUCT_PAGE", orderType, bean)
        // launch only starts the activity through the host; the screen is built from that captured
        // intent.
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // Either a filled adapter or a shown empty view ends the wait, so the no-goods case
        // returns too.
        waitFor { screen.adapter.data.isNotEmpty() || screen.findViewById<View>(R.id.emptyView)!!.isShown }
        return screen
    }

    /** WeChat (missing) answers the submitted order's pay not paid: its status screen, once loaded. */
    private fun statusScreen(): OrderStatusActivity {
        // The toast shows that the pay step was reached after submit.
        waitFor { toastText() == "未安装微信，无法支付" }
        // A not-paid answer leads on to the status screen.
        EventBus.getDefault().post(PayResult(false))
        val status = start(shadowOf(app).nextStartedActivity) as OrderStatusActivity
        // Reads the first stub order, so it expects the submit to have made the only order.
        waitFor { status.texts().any { it.contains(OrderArea.orders.first().orderNo) } }
        return status
    }

    private fun OrderDetailActivity.price() = findViewById<android.widget.TextView>(R.id.priceText)!!.text.toString()

    private fun OrderDetailActivity.click(id: Int) {
        // An id can repeat across rows, so the first shown view with that id is clicked; first
        // throws if none is shown.
        views(window.decorView).first { it.id == id && it.isShown }.performClick()
    }

    private fun OrderDetailActivity.awaitPrice(text: String) = waitFor { price() == text }.also { assertEquals(text, price()) }

    @Test
    fun quoteIsShownAndSubmitMakesAnUnpaidOrder() {
        addAddress()
        val screen = confirm()
        // 39.90 + 10 freight - 5 (coupon C5) - 3.49 (349 points)
        assertEquals("¥41.41", screen.price())
        // The address row shows the name and phone together.
        assertTrue(screen.texts().contains("李雷 13800138000"))
        screen.click(R.id.submitButton)
        waitFor { toastText() == "未安装微信，无法支付" }
        assertEquals("未安装微信，无法支付", toastText())
        val order = OrderArea.orders.first()
        assertEquals("UNPAID", order.status)
        // The stub order stores the same amount the screen quoted.
        assertEquals(41.41, order.quote.receivableAmount, 0.001)
        // WeChat's answer (not paid) leads to the order's status screen
        EventBus.getDefault().post(PayResult(false))
        val status = shadowOf(app).nextStartedActivity
        assertEquals(OrderStatusActivity::class.java.name, status.component!!.className)
        // The status screen gets the order number as an extra.
        assertEquals(order.orderNo, status.getStringExtra("orderNo"))
    }

    @Test
    fun addressRowOpensTheListAndTheChosenAddressIsQuoted() {
        val current = addAddress()
        val other = AddressArea.add(USER, JsonObject().apply {
            addProperty("userName", "韩梅梅"); addProperty("telNumber", "13900139000"); addProperty("provinceName", "北京市")
            addProperty("cityName", "北京市"); addProperty("countyName", "海淀区"); addProperty("detailInfo", "中关村大街 1 号")
        })
        val screen = confirm()
        // The address row is tapped through its buyer-name view.
        rowOf(views(screen.window.decorView).first { it.id == R.id.tv_buyer_name }).performClick()
        // Started-for-result intents are taken off the queue until the address list turns up;
        // first throws if the queue empties before that.
        val list = generateSequence { shadowOf(screen).nextStartedActivityForResult?.intent }
            .first { it.component!!.className == AddressListActivity::class.java.name }
        // The list is told which address is current.
        assertEquals(current.id, list.getIntExtra("currentAddressId", 0))
        // The list's answer is given by hand with the other address id, which the screen must
        // quote again.
        shadowOf(screen).receiveResult(list, Activity.RESULT_OK, Intent().putExtra("addressId", other.id))
        waitFor { screen.texts().contains("韩梅梅 13900139000") }
        assertTrue(screen.texts().contains("北京市 北京市 海淀区 中关村大街 1 号"))
    }

    @Test
    fun submitWithoutAddressAsksForOne() {
        val screen = confirm()
        assertTrue(screen.texts().contains("请添加收货地址"))
        screen.click(R.id.submitButton)
        // The check is local, so no order reaches the stub.
        assertEquals("请选择收货地址", toastText())
        assertTrue(OrderArea.orders.isEmpty())
    }

    @Test
    fun choosingNoCouponRequotes() {
        val screen = confirm()
        // Opens the coupon dialog; its coupon has to load before none can be chosen.
        screen.click(R.id.tv_coupons)
        val dialog = latestDialog()!!
        waitFor { dialog.texts().contains("香薰专享5元券") }
        // With no coupon, points take 3.99 off instead of 3.49.
        viewWithText(dialog.window!!.decorView, "不使用优惠券").performClick()
        // 39.90 + 10 - 3.99 (399 points)
        screen.awaitPrice("¥45.91")
    }

    @Test
    fun theRemarkAndPointsOffStickToTheOrderAndItsStatus() {
        addAddress()
        val screen = confirm()
        // The remark is typed before the points sheet quotes again, so it has to survive that.
        screen.findViewById<EditText>(R.id.et_order_note)!!.setText("请周末送")
        screen.click(R.id.tv_9)
        val sheet = latestDialog()!!
        waitFor(100)
        // The sheet is 260 dp tall, i.e. 260 × density px, within 1 px.
        assertEquals(260 * app.resources.displayMetrics.density, sheet.findViewById<View>(R.id.clScore)!!.height.toFloat(), 1f)
        viewWithText(sheet.window!!.decorView, "不使用").performClick()
        // 39.90 + 10 − 5 (coupon C5 stays), with no points, gives ¥44.90.
        screen.awaitPrice("¥44.90")
        screen.click(R.id.submitButton)
        waitFor { OrderArea.orders.isNotEmpty() }
        assertEquals(44.9, OrderArea.orders.first().quote.receivableAmount, 0.001)
        // The typed remark reaches the stub order.
        assertEquals("请周末送", OrderArea.orders.first().orderMem)
        // unpaid, without points: neither a pay time nor a points row
        val status = statusScreen()
        assertFalse(status.texts().contains("支付时间"))
        assertFalse(status.texts().contains("积分"))
    }

    @Test
    fun aPhoneOrderShowsThePhoneItWasPlacedWith() {
        addAddress()
        // Product 201 is the one with a phone field.
        val screen = confirm(201)
        screen.findViewById<EditText>(R.id.et_order_phone)!!.setText("13700137000")
        // a re-quote (points off) keeps the typed phone
        screen.click(R.id.tv_9)
        viewWithText(latestDialog()!!.window!!.decorView, "不使用").performClick()
        screen.awaitPrice("¥89.00")
        assertEquals("13700137000", screen.findViewById<EditText>(R.id.et_order_phone)!!.text.toString())
        screen.click(R.id.submitButton)
        // The status screen shows the phone the order was placed with.
        assertTrue(statusScreen().texts().contains("手机号：13700137000"))
    }

    @Test
    fun anEvaluationOrderReturnsOnlyOnceItIsPaid() {
        addAddress()
        // Order type 2, carrying a psyId.
        val screen = confirm(103, 2, OrderExtBean(psyId = 1))
        screen.click(R.id.submitButton)
        waitFor { toastText() == "未安装微信，无法支付" }
        // WeChat's answer alone does not make it paid
        EventBus.getDefault().post(PayResult(true))
        // The stub still has the order unpaid, so the screen shows the failed-query toast and
        // stays open.
        waitFor { toastText() == "查询订单信息失败" }
        assertEquals("查询订单信息失败", toastText())
        assertFalse(screen.isFinishing)
        // Once the stub marks it paid, the same answer finishes the screen with RESULT_OK.
        OrderArea.markPaid(OrderArea.orders.first().orderNo)
        EventBus.getDefault().post(PayResult(true))
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun moreOfAProductRequotes() {
        val screen = confirm()
        screen.click(R.id.iv_shop_add)
        // 79.80 + 10 - 5 (the chosen coupon C5 stays) - 5 (all 500 points)
        screen.awaitPrice("¥79.80")
        // The quantity now reads 2.
        assertTrue(screen.texts().contains("2"))
    }

    @Test
    fun noGoodsShowsTheRetryView() {
        // 999 has no goods in the stub, so confirm returns on the empty view.
        val screen = confirm(999)
        assertTrue(screen.findViewById<View>(R.id.emptyView)!!.isShown)
        // The list is hidden, so only the retry view shows.
        assertEquals(View.GONE, screen.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility)
    }

    @Test
    fun aCourseOrderIsPlacedForTheCourseItNames() {
        addAddress()
        // without its course: told so, and the loading dialog is gone
        val bare = confirm(orderType = 1)
        // orderType 1 with no bean has no course to order.
        bare.click(R.id.submitButton)
        assertEquals("课程参数错误", toastText())
        // The loading dialog is gone after the parameter error, so no CommonLoadingDialog is left.
        assertTrue(bare.supportFragmentManager.fragments.none { it is com.zenvetia.calligraphy.base.CommonLoadingDialog })
        assertTrue(OrderArea.orders.isEmpty())
        // With courseId "21" the submit goes through; this second screen is opened from its own
        // host.
        confirm(orderType = 1, bean = OrderExtBean(courseId = "21", courseType = 1)).click(R.id.submitButton)
        waitFor { OrderArea.orders.isNotEmpty() }
        // The failed first submit made no order, so exactly one exists.
        assertEquals(1, OrderArea.orders.size)
    }
}
