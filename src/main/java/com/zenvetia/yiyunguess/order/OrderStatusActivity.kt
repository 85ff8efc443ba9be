/*
 * Shows the detail page for one order, identified by orderNo, and offers the actions that fit its
 * current status. onCreate asks OrderStatusViewModel for the detail and observes the result. Each
 * new OrderStatusBean is turned into the list items by bindItems and into the header and bottom
 * buttons by renderStatus. The button handlers call OrderViewModel and, once a change succeeds,
 * fetch the detail again, which repeats the same render path. Payment results arrive separately
 * through EventBus in payResult. Unpaid orders also run a CountDownTimer that fetches the detail
 * again when it expires.
 */
package com.zenvetia.yiyunguess.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import account.BrandInfo
import account.UserInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.showDialog
import com.zenvetia.calligraphy.utils.ShapeUtils
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.dpToPx as dp2px
import com.zenvetia.calligraphy.utils.showConfirmDialogAwait as showConfirmDialog
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityOrderStatusBinding
import com.zenvetia.yiyunguess.order.adapter.OrderStatusAdapter
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.OrderExtBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import textutil.PriceFormatter as MoneyUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean as MultiBean

/**
 * The route path must match the one built in open; orderType, extBean and orderNo are filled from
 * the extras with the same keys. orderType 1 hides some buttons and changes the payment success
 * flow, which the comment in payResult describes.
 */
@Route(path = "/app/orderStatus")
class OrderStatusActivity : BaseActivity() {

    /**
     * Read by the adapter, by bindItems and by every render method. Any value other than 1 gets
     * the default buttons, and only 0 adds the bottom tip item.
     */
    @Autowired
    @JvmField
    var orderType = 0

    @Autowired
    @JvmField
    var extBean: OrderExtBean? = null

    /**
     * Used by every server call on this page. It defaults to "" when no extra is supplied.
     */
    @Autowired
    @JvmField
    var orderNo: String = ""

    private lateinit var binding: ActivityOrderStatusBinding

    /**
     * Holds at most one live countdown. startCountdown cancels the previous one, and cancelOrder
     * and onDestroy cancel it so that onTick no longer writes to the views.
     */
    var countDownTimer: CountDownTimer? = null

    val orderStatusViewModel by viewModels<OrderStatusViewModel>()
    private val orderViewModel by viewModels<OrderViewModel>()

    /**
     * Built lazily, so orderType is read when the adapter is first used, that is when onCreate
     * attaches it to the RecyclerView. Its click callback opens the customer info dialog only for
     * a user who is not logged in.
     */
    val orderAdapter by lazy {
        val orderStatusAdapter = OrderStatusAdapter(this, orderType)
        orderStatusAdapter.setClickCallback {
            if (!UserInfo.isLoggedIn()) {
                CustomerInfoDialog.create()
                    .show(supportFragmentManager, "CustomerInfoDialog")
            }
        }
        orderStatusAdapter
    }

    /**
     * 加载中
     */
    private val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    private val customerInfoDialog by lazy {
        CustomerInfoDialog.create()
    }

    /**
     * 加入购物车
     */
    private fun addToCart(v: View) {
        // Swallows repeated taps that come too close together; the same guard starts every button
        // handler here.
        AndroidUtils.ignoreFastClick(v)
        val jsonArray = JsonArray()
        // Only the first item of type 4 is used, so products in later split product lists are not
        // sent. If no such item exists, addShop is still called, but with an empty array.
        val result = orderAdapter.data.firstOrNull { it.type == 4 }
        (result?.data as? OrderStatusBean.SplitProductListBean)?.productInfoList?.forEach {
            // One JSON object is built per product, holding the current brand, the user, the
            // product and its quantity, plus fixed channel codes.
            val jsonObject = JsonObject()
            jsonObject.addProperty("brandId", BrandInfo.brand().id)
            jsonObject.addProperty("userId", UserInfo.userId().get())
            jsonObject.addProperty("productId", it.productId)
            jsonObject.addProperty("productNum", it.productNum)
            jsonObject.addProperty("channelCode", "APP")
            jsonObject.addProperty("secChannelCode", "MY_INFO_PAGE")
            jsonArray.add(jsonObject)
        }
        orderViewModel.addShop(jsonArray) {
            ToastUtils.show(this, getString(R.string.daily_add_sucesss))
        }
        StatisticsHelper.reportEntity("click_addtocart_orderdetail", "orderdetailpage")
    }

    /**
     * 申请退款
     */
    private fun applyRefund(v: View) {
        AndroidUtils.ignoreFastClick(v)
        StatisticsHelper.reportEntity("click_refund", "orderdetailpage")
        customerInfoDialog.showIfNotAdded(supportFragmentManager)
    }

    /**
     * 申请退货
     */
    private fun requestReturn(v: View) {
        AndroidUtils.ignoreFastClick(v)
        customerInfoDialog.showIfNotAdded(supportFragmentManager)
        StatisticsHelper.reportEntity("click_return", "orderdetailpage")
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(v: View) {
        AndroidUtils.ignoreFastClick(v)
        // The confirm dialog suspends until the user chooses, so the code runs in a coroutine on
        // the main thread. The cancel request and its statistics event happen only when the user
        // confirms.
        CoroutineScope(Dispatchers.Main).launch {
            val isSuccess = showConfirmDialog(
                this@OrderStatusActivity,
                getString(R.string.daily_confirm_cancel),
                getString(R.string.daily_no_cancel), getString(R.string.daily_can_you_cancel_order1)
            )
            if (isSuccess) {
                orderViewModel.cancelOrder(orderNo) {
                    // The callback can arrive after the activity is gone; returning early skips
                    // the refresh and the timer cancel.
                    if (isDestroyed) return@cancelOrder
                    orderStatusViewModel.getOrderDetail(orderNo)
                    // The timer is stopped because a cancelled order no longer has a payment
                    // deadline. The detail fetched again renders the new status.
                    countDownTimer?.cancel()
                }
                StatisticsHelper.reportEntity("click_cancel_orderdetail", "orderdetailpage")
            }
        }

    }

    /**
     * 确认收货
     */
    private fun confirmReceipt(v: View) {
        AndroidUtils.ignoreFastClick(v)
        // After the server confirms, the detail is fetched again so the observer renders the next
        // status.
        orderViewModel.confirmGoods(orderNo) {
            if (isDestroyed) return@confirmGoods
            orderStatusViewModel.getOrderDetail(orderNo)
        }
        StatisticsHelper.reportEntity("click_receive", "orderdetailpage")
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and returns the last three as
     * zero-padded HH:mm:ss. Whole days are not printed. Example: 3,725,000 ms gives 0 days, 1 hour
     * with 125,000 left, 2 minutes with 5,000 left, and 5 seconds, so "01:02:05".
     */
    private fun formatTime(time: Long): String {
        // 天
        val day = time / (24 * 60 * 60 * 1000)
        var remain = time - day * (24 * 60 * 60 * 1000)
        // 时
        val hour = remain / (60 * 60 * 1000)
        remain -= hour * (60 * 60 * 1000)
        // 分
        val min = remain / (60 * 1000)
        remain -= min * (60 * 1000)
        // 秒
        val second = remain / 1000

        return "${if (hour < 10) "0$hour" else hour}:${if (min < 10) "0$min" else min}:${if (second < 10) "0$second" else second}"
    }

    /**
     * 组装订单各个款式的数据
     */
    private fun bindItems(bean: OrderStatusBean) {
        // The list order here is the display order. Each MultiBean carries a view type: 2 is the
        // full address, 7 is phone only, 5 is logistics, 4 is one split product list, 3 is the
        // amounts, 6 is the order number and times, and 8 is the bottom tip.
        val commonStatusList = arrayListOf<MultiBean<out CommonStatus>>()
        // 姓名 + 电话
        if (bean.addressCheckRule == "ALL") {
            commonStatusList.add(MultiBean<OrderStatusBean.AddressBean>(2).apply {
                this.data = bean.address ?: OrderStatusBean.AddressBean()
            })
        } else if (bean.addressCheckRule == "PHONE") {
            commonStatusList.add(MultiBean<OrderStatusBean.AddressBean>(7).apply {
                this.data = OrderStatusBean.AddressBean().apply {
                    this.telNumber = bean.address?.telNumber
                }
            })
        }

        // 物流
        if (!bean.expressList.isNullOrEmpty()) {
            commonStatusList.add(MultiBean<OrderStatusBean.ExpressList>(5).apply {
                this.data = OrderStatusBean.ExpressList().apply {
                    this.expressList = bean.expressList
                }
            })
        }

        // 商品列表
        bean.splitProductList?.forEach {
            commonStatusList.add(
                MultiBean<OrderStatusBean.SplitProductListBean>(
                    4
                ).apply {
                    this.data = it
                }
            )
        }

        // 商品总额等
        commonStatusList.add(MultiBean<MultiBean.OrderTail>(3).apply {
            this.data = MultiBean.OrderTail().apply {
                this.expressAmount = bean.expressAmount
                this.productAmount = bean.productAmount ?: 0.0
                this.totalAmount = bean.totalAmount ?: 0.0
                this.totalOfferAmount = bean.totalOfferAmount ?: 0.0
                this.receivableAmount = bean.receivableAmount ?: 0.0
                this.creditDeductionAmount = bean.creditDeductionAmount ?: 0.0
                this.offerAmount = bean.offerAmount ?: 0.0
            }
        })

        // 订单编号 下单时间等
        commonStatusList.add(MultiBean<MultiBean.OrderHead>(6).apply {
            this.data = MultiBean.OrderHead().apply {
                this.orderNo = bean.orderNo
                this.createTime = bean.createTime
                this.paidTime = bean.paidTime
            }
        })

        // 底部提示，仅 orderType 为 0 时显示
        if (orderType == 0) {
            commonStatusList.add(MultiBean<CommonStatus>(8))
        }

        // Replaces the whole list, so each fetch of the detail redraws all items rather than
        // appending to them.
        orderAdapter.replaceAll(commonStatusList)
    }

    /**
     * 去支付
     */
    private fun pay(v: View) {
        AndroidUtils.ignoreFastClick(v)
        // Avoids showing the loading dialog a second time while it is already visible.
        if (loadingDialog.dialog?.isShowing != true) {
            loadingDialog.showDialog(supportFragmentManager)
        }
        // The callback only closes the loading dialog. Whether the payment succeeded is handled by
        // payResult when the PayResult event arrives.
        orderViewModel.pay(this, orderNo) {
            if (loadingDialog.isAdded) {
                loadingDialog.dismissAllowingStateLoss()
            }
        }
        StatisticsHelper.reportEntity("click_pay_orderdetail", "orderdetailpage")
    }

    private fun renderStatus(bean: OrderStatusBean) {
        // renderStatus runs on every fetch of the detail. Clearing the container stops inflated
        // button bars from piling up. Setting it visible undoes the GONE that REFUND, or CLOSED
        // with orderType 1, may have set earlier.
        binding.layoutBottom.apply { removeAllViews(); visibility = View.VISIBLE }
        // A status not listed here changes nothing except leaving an empty bottom container
        // visible.
        when (bean.orderStatus) {
            "UNPAID" -> {//待付款
                val waitPayText = getString(R.string.daily_waiting_pay)
                setTitleText(waitPayText)
                binding.ivStatus.setBackgroundResource(R.drawable.iv_order_wait_pay)
                binding.tvStatus.text = waitPayText
                binding.tvStatusTip.visibility = View.VISIBLE
                //付款剩余时间
                val time = (bean.expiredTime ?: 0) - (bean.currentTime ?: 0)
                val diff = if (time < 0) 0 else time
                if (diff > 0) {
                    startCountdown(diff)
                }
                //订单X时间后将关闭
                binding.tvStatusTip.text = getString(R.string.daily_order_close_time, formatTime(diff))
                val waitPayTextLayoutParam = binding.tvStatus.layoutParams as ConstraintLayout.LayoutParams
                waitPayTextLayoutParam.bottomMargin = 15.dp2px().toInt()
                val bottomContainer = binding.layoutBottom
                // Inflating with the container as root attaches the bar and returns the container
                // itself, so the findViewById lookups search the bar just added.
                val view = layoutInflater.inflate(R.layout.layout_bottom_wait_pay, bottomContainer)
                view.findViewById<View>(R.id.tv_commit)!!.setOnClickListener { pay(it) }
                view.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { cancelOrder(it) }
                view.findViewById<TextView>(R.id.tv_money)!!.text =
                    bean.receivableAmount?.let { MoneyUtils.format(it) }
                // For orderType 1 the cancel button is hidden and only paying is offered.
                if (orderType == 1) {
                    view.findViewById<View>(R.id.tv_cancel)!!.visibility = View.GONE
                }
                bindFooter(view)
            }
            "DELIVERED", "WAIT_RECEIVING" -> {//待收货
                renderWaitBuyerReceive()
            }
            "COMPLETE" -> {//交易完成
                val finishText = getString(R.string.daily_the_deal)
                renderFinish(bean, finishText)
            }
            "CLOSED" -> {//订单关闭
                val finishText = getString(R.string.daily_order_close)
                renderFinish(bean, finishText)
                if (orderType == 1) {
                    binding.layoutBottom.visibility = View.GONE
                }
            }
            "REFUND" -> {//已退款
                val finishText = getString(R.string.daily_refund_sucess)
                renderFinish(bean, finishText)
            }
            "WAIT_DELIVER", "PAID" -> {//待发货
                renderWaitDelivery()
            }
        }
    }

    /**
     * Called only for REFUND, COMPLETE and CLOSED. The icon stays -1 for any other status.
     */
    private fun renderFinish(
        bean: OrderStatusBean,
        finishText: String
    ) {
        setTitleText(finishText)
        var orderStatusIcon = -1
        when (bean.orderStatus) {
            "REFUND" -> {
                orderStatusIcon = R.drawable.iv_order_refund
            }
            "CLOSED" -> {
                orderStatusIcon = R.drawable.iv_order_closed
            }
            "COMPLETE" -> {
                orderStatusIcon = R.drawable.iv_order_success
            }

        }
        binding.ivStatus.setBackgroundResource(orderStatusIcon)
        binding.tvStatus.text = finishText
        binding.tvStatusTip.visibility = View.GONE

        binding.ivStatus.layoutParams.apply {
            width = 81.dp2px().toInt()
            height = 60.dp2px().toInt()
        }

        (binding.tvStatus.layoutParams as ConstraintLayout.LayoutParams).topMargin = 10.dp2px().toInt()

        val bottomContainer = binding.layoutBottom
        // REFUND hides the bottom bar. COMPLETE shows a single refund-labelled button that opens
        // the customer info dialog. CLOSED shows a single add-to-cart button.
        when (bean.orderStatus) {
            "REFUND" -> {
                bottomContainer.visibility = View.GONE
            }
            "COMPLETE" -> {
                val view =
                    layoutInflater.inflate(R.layout.layout_bottom_other, bottomContainer)
                view.findViewById<TextView>(R.id.tv_cancel)!!.text = getString(R.string.daily_apply_refund)
                view.findViewById<TextView>(R.id.tv_commit)!!.visibility = View.GONE
                view.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { requestReturn(it) }
            }
            "CLOSED" -> {
                val view =
                    layoutInflater.inflate(R.layout.layout_bottom_other, bottomContainer)
                view.findViewById<TextView>(R.id.tv_cancel)!!.visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_commit)!!.text =
                    getString(R.string.daily_add_shopping_cart)
                view.findViewById<View>(R.id.tv_commit)!!.setOnClickListener { addToCart(it) }
                bindFooter(view)
            }
        }
    }

    /**
     * 待收货
     */
    private fun renderWaitBuyerReceive() {
        val waitDeliveryText = getString(R.string.daily_wait_buyer_recevice)
        setTitleText(waitDeliveryText)
        binding.ivStatus.setBackgroundResource(R.drawable.iv_order_delivery)
        val waitDeliveryTextLp = binding.tvStatus.layoutParams as ConstraintLayout.LayoutParams
        waitDeliveryTextLp.topMargin = 10.dp2px().toInt()
        binding.tvStatus.text = waitDeliveryText
        binding.tvStatusTip.visibility = View.GONE
        binding.ivStatus.layoutParams.apply {
            this.width = 72.dp2px().toInt()
            this.height = 60.dp2px().toInt()
        }
        val bottomContainer = binding.layoutBottom
        val view = layoutInflater.inflate(R.layout.layout_bottom_other, bottomContainer)
        view.findViewById<TextView>(R.id.tv_cancel)!!.text = getString(R.string.daily_apply_refund)
        view.findViewById<TextView>(R.id.tv_commit)!!.text =
            getString(R.string.daily_make_sure_goods)
        view.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { requestReturn(it) }
        view.findViewById<View>(R.id.tv_commit)!!.setOnClickListener { confirmReceipt(it) }
        bindFooter(view)
    }

    /**
     * 待发货
     */
    private fun renderWaitDelivery() {
        val waitDeliveryText = getString(R.string.daily_waiting_for_delivery)
        setTitleText(waitDeliveryText)
        binding.ivStatus.setBackgroundResource(R.drawable.iv_order_wait_delivery)
        binding.tvStatus.text = waitDeliveryText
        binding.tvStatusTip.visibility = View.VISIBLE
        binding.tvStatusTip.text = getString(R.string.daily_waiting_delivery)
        binding.tvStatusTip.visibility = View.VISIBLE
        val waitDeliveryTextLp = binding.tvStatus.layoutParams as ConstraintLayout.LayoutParams
        waitDeliveryTextLp.bottomMargin = 15.dp2px().toInt()
        binding.ivStatus.layoutParams.apply {
            this.width = 72.dp2px().toInt()
            this.height = 60.dp2px().toInt()
        }
        val bottomContainer = binding.layoutBottom
        val view =
            layoutInflater.inflate(R.layout.layout_bottom_other, bottomContainer)
        view.findViewById<TextView>(R.id.tv_cancel)!!.text = getString(R.string.daily_apply_for_refund)
        view.findViewById<TextView>(R.id.tv_commit)!!.visibility = View.GONE
        view.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { applyRefund(it) }
        if (orderType == 1) {
            view.findViewById<TextView>(R.id.tv_cancel)!!.visibility = View.GONE
        }
    }

    /**
     * Styles tv_commit as a red rounded button with a 21 dp radius. The layout passed in must
     * contain that id, otherwise the !! throws.
     */
    private fun bindFooter(view: View) {
        view.findViewById<View>(R.id.tv_commit)!!
            .setBackground(ShapeUtils.createRound(Color.parseColor("#FF3145"), 21.dp2px()))
    }

    /**
     * Ticks once per second with the time left. On finish the detail is fetched again so the page
     * leaves the unpaid state. A countdown from an earlier fetch is stopped first.
     */
    private fun startCountdown(diff: Long) {
        countDownTimer?.cancel()
        // Interval 1000 ms. Each tick rewrites the tip with a different string resource from the
        // one set first in renderStatus.
        countDownTimer = object : CountDownTimer(diff, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time = getString(
                    R.string.daily_order_close1,
                    formatTime(millisUntilFinished)
                )
                binding.tvStatusTip.text = time
            }

            override fun onFinish() {
                orderStatusViewModel.getOrderDetail(orderNo)
                countDownTimer?.cancel()
            }
        }.apply {
            start()
        }
    }

    /**
     * Makes the action bar match the order header: background drawable, white title and white back
     * arrow.
     */
    override fun setupActionBar(view: View) {
        view.setBackgroundResource(R.drawable.bg_order_detail)
        view.findViewById<TextView>(R.id.actionbarTitle)!!.setTextColor(Color.parseColor("#ffffff"))
        view.findViewById<ImageView>(R.id.actionbarButtonBack)!!
            .setImageResource(R.drawable.actionbar_button_back_white)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityOrderStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        binding.recyclerView.adapter = orderAdapter
        // Registration is what lets payResult receive PayResult events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        orderStatusViewModel.getOrderDetail(orderNo)
        // Every detail emitted runs bindItems and then renderStatus, so the list and the header
        // always come from the same bean.
        orderStatusViewModel.getOrderStatus().observe(this) { bean ->
            bindItems(bean)
            renderStatus(bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so it can touch views directly. The failure toast uses the
     * application context rather than this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(result: PayResult?) {
        // The else branch runs for a null or unsuccessful result, and also when the activity is
        // already destroyed.
        if (result?.result == true && !isDestroyed) {
            if (orderType == 1) {
                // For orderType 1 (a course) success opens the course pay success page: pageType 2
                // when courseType is 2, otherwise 3. The "orderNo" extra carries courseId, or ""
                // when extBean is null.
                ARouter.getInstance().build("/dailylogic/PublicCoursePaySuccessActivity")
                    .withInt(
                        "pageType",
                        if (extBean?.courseType == 2) {
                            2
                        } else {
                            3
                        }
                    )
                    .withString("orderNo", extBean?.courseId ?: "")
                    .navigation(this)
            } else {
                // For other order types a successful payment just fetches the detail again, and
                // the page moves on from UNPAID.
                orderStatusViewModel.getOrderDetail(orderNo)
            }
        } else {
            ToastUtils.show(AppGlobals.getApp(), getString(R.string.daily_pay_fail))
        }
    }

    companion object {
        fun open(context: Context, orderNo: String, orderType: Int = 0, extBean: OrderExtBean? = null) {
            ARouter.getInstance().build("/app/orderStatus")
                .withString("orderNo", orderNo)
                .withInt("orderType", orderType)
                .withParcelable("extBean", extBean)
                .navigation(context)
        }
    }
}
