/*
 * Runs an order checkout screen: it asks the view model to price the chosen products, shows the
 * priced order as typed rows in a RecyclerView, and asks for a new price each time the user
 * changes a quantity, the address, the coupon or the credit choice. Each priced result goes from
 * viewModel.orderDetail into parseData. parseData stores orderDetail, takes couponId from the
 * result and rebuilds the rows: type 4 for product groups, 3 for the price summary, 2 for the
 * address or 7 for the phone, and 1 for the remark. changeOrder and addOrder both read their
 * request data back out of those adapter rows, so they rely on parseData having filled them. On
 * submit, orderType picks one of three view-model order calls, and the callback stores bundleData.
 * A later PayResult event, delivered between the EventBus register in onCreate and the unregister
 * in onDestroy, uses orderType to choose the next screen or result, then finishes.
 */
package com.zenvetia.yiyunguess.order

import account.UserInfo as UserPrefs
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.calligraphy.utils.DisplayUtils as DensityUtils
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.ShapeUtils
import com.zenvetia.calligraphy.utils.showDialog as showSafely
import com.zenvetia.yiyunguess.address.AddressEditActivity
import com.zenvetia.yiyunguess.address.AddressListActivity
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityShopOrderDetailBinding
import com.zenvetia.yiyunguess.order.adapter.OrderDetailAdapter
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean
import com.zenvetia.yiyunguess.order.entity.OrderExtBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import textutil.PriceFormatter
import java.util.ArrayList

/**
 * The route path must match the path that launch builds, or navigation will not reach this
 * activity.
 */
@Route(path = "/app/orderDetail")
class OrderDetailActivity : BaseActivity() {

    companion object {

        fun launch(
            context: Activity,
            productId: Int,
            productNum: Int = 1,
            secChannelCode: String,
            orderType: Int = 0,
            bean: OrderExtBean? = null,
            requestCode: Int = -1
        ) {
            ARouter.getInstance().build("/app/orderDetail")
                .withInt("productId", productId)
                .withInt("productNum", productNum)
                .withString("secChannelCode", secChannelCode)
                .withInt("orderType", orderType)
                .withParcelable("orderExtBean", bean)
                .navigation(context, requestCode)
        }
    }

    /**
     * productNum and productId are only turned into a request when goodsList is empty; productId
     * is also passed to queryOrderStatus for order type 2.
     */
    @Autowired
    @JvmField
    var productNum = 0

    @Autowired
    @JvmField
    var productId = 0

    //1 课程直接购买进入   2 测评购买时进入
    @Autowired
    @JvmField
    var orderType = 0

    /**
     * Supplies siteId for the subBrandId lookup, psyId for evaluation orders, and courseId and
     * courseType for course orders and the course pay-success page.
     */
    @Autowired
    @JvmField
    var orderExtBean: OrderExtBean? = null

    private lateinit var binding: ActivityShopOrderDetailBinding
    /**
     * Null means no address is known. changeAddress uses this to choose between creating an
     * address and picking one, and parseData overwrites it from the priced result when the rule is
     * "ALL".
     */
    private var addressId: Int? = null
    /**
     * When true in onResume, the screen asks for one new price and the flag is cleared.
     */
    var needRefresh: Boolean = false
    /**
     * Holds the latest priced result. The coupon dialog, addOrder's creditNum and the receivable
     * amount all read from it.
     */
    var orderDetail: OrderDetailBean? = null
        private set

    //传给服务端 key:productId value:productNum 购买个数
    @Autowired
    @JvmField
    var goodsList: ArrayList<GoodsItemEntity>? = arrayListOf()

    //渠道编号
    @Autowired
    @JvmField
    var secChannelCode: String = ""
    val viewModel: OrderDetailViewModel by viewModels()
    /**
     * Created on first access, which is initViews inside onCreate, with the orderType value at
     * that moment.
     */
    val adapter: OrderDetailAdapter by lazy {
        OrderDetailAdapter(this, orderType)
    }

    /**
     * Registered while the activity is being constructed, because the Activity Result API needs
     * registration before the activity is started.
     */
    private val addressResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onAddressResult)

    /**
     * creditDeductionEnabled is only changed here. Once the user turns credit off, later quotes keep
     * useCredit false and the shown deduction 0.
     */
    val scoreDialog: OrderScoreChoiceDialog by lazy {
        OrderScoreChoiceDialog.create(this) {
            useCredit = it
            creditDeductionEnabled = it
            // Passing -1 as the product id matches no product in the usual case, so every product
            // keeps its current count.
            changeOrder(-1, -1)
        }
    }

    /**
     * The JSON built here uses orderDetail as it is at first access; showCoupons builds fresh JSON
     * and calls setJson before every show. The callback's couponId can be replaced by parseData
     * when the new priced result arrives.
     */
    private val couponsDialog: CouponsChoiceDialog by lazy {
        val jsonObject = JsonObject().apply {
            addProperty("userId", UserPrefs.userId().get())
            addProperty("couponId", couponId)
        }
        val jsonArray = JsonArray()
        orderDetail?.splitProductList?.forEach {
            it.productInfoList?.forEach { product ->
                jsonArray.add(product.productId)
            }
        }
        jsonObject.add("skuIds", jsonArray)
        jsonObject.addProperty("productAmount", orderDetail?.productAmount)
        jsonObject.addProperty("maxDiscountRate", orderDetail?.maxDiscountRate)
        jsonObject.addProperty("creditDeductionAmount", orderDetail?.creditDeductionAmount)
        CouponsChoiceDialog.create(this, jsonObject) {
            couponId = it
            changeOrder(-1, -1)
        }
    }

    private val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    /**
     * A blank value means no coupon: useCoupon is sent as couponId.isNotBlank().
     */
    var couponId = ""

    /**
     * Recomputed in every non-empty parseData as creditDeductionEnabled && canUseCredit, so this
     * value tracks the latest priced result.
     */
    private var useCredit = true

    var creditDeductionEnabled = true

    /**
     * Set by the order-creation callback, then passed on to the status screen or the activity
     * result in payResult.
     */
    var bundleData = ""

    /**
     * Builds a new price request from the current rows and replaces one product's count. Only type
     * 4 rows contribute. For example, with products id 5 (count 2) and id 8 (count 1),
     * changeOrder(5, 3) sends [{productNum 3, productId 5}, {productNum 1, productId 8}]. Before
     * the first parseData the adapter has no rows, so productList is empty.
     */
    private fun changeOrder(productId: Int, productNum: Int) {
        val productList = JsonArray()
        val updateCourseDetailJO = JsonObject()
        updateCourseDetailJO.addProperty("couponId", couponId)
        updateCourseDetailJO.addProperty("goldCoinNum", "")
        updateCourseDetailJO.addProperty("useCoupon", couponId.isNotBlank())
        updateCourseDetailJO.addProperty("useCoin", false)
        updateCourseDetailJO.addProperty("useCredit", useCredit)

        if (addressId != null) {
            updateCourseDetailJO.addProperty("addressId", addressId)
        }

        adapter.data.forEach {
            if (it.type == 4) {
                // The cast holds because parseData puts only SplitProductListBean data into type 4
                // rows.
                val data = it.data as OrderStatusBean.SplitProductListBean
                data.productInfoList?.forEach { infoListBean ->
                    val productJO = JsonObject()
                    if (infoListBean.productId == productId) {
                        productJO.addProperty("productNum", productNum)
                    } else {
                        productJO.addProperty("productNum", infoListBean.productNum)
                    }
                    productJO.addProperty("productId", infoListBean.productId)
                    productList.add(productJO)
                }
            }
        }
        updateCourseDetailJO.add("productList", productList)
        viewModel.updateCourseDetail(updateCourseDetailJO)
    }

    /**
     * With no address, the edit screen opens so one can be created; otherwise the list screen
     * opens with the current id. Both return through onAddressResult.
     */
    private fun changeAddress() {
        if (addressId == null) {
            addressResultLauncher.launch(AddressEditActivity.createIntent(this))
        } else {
            addressResultLauncher.launch(AddressListActivity.createIntent(this, true, addressId ?: 0))
        }
    }

    private fun initViews() {

        setTitleText(getString(R.string.daily_my_order))
        binding.submitButton.background =
            ShapeUtils.createRound(Color.parseColor("#FF3145"), DensityUtils.dpToPx(null, 21f))
        binding.recyclerView.adapter = adapter
        // Each non-null priced result, whether from the first load or from changeOrder, goes into
        // parseData.
        viewModel.orderDetail.observe(this) { it?.let(::parseData) }
        adapter.priceChangeListener = { id, num ->
            changeOrder(id, num)
        }

        adapter.addressClickListener = {
            changeAddress()
        }

        adapter.couponClickListener = {
            showCoupons()
        }

        adapter.scoreClickListener = {
            showScoreDialog()
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Moves the background opposite to the scroll by summing -dy. For example,
                // scrolling down 30px and then 10px moves it up 40px; the total is never reset
                // when the rows are replaced.
                binding.scrollBackground.translationY = binding.scrollBackground.translationY - dy
            }
        })
    }

    /**
     * A returned id of -1 (the default when the extra holds no int) becomes null. The screen asks
     * for a new price even when the result has no addressId, such as after a cancel.
     */
    private fun onAddressResult(result: ActivityResult) {
        if (result.data?.hasExtra("addressId") == true) {
            addressId = result.data?.getIntExtra("addressId", -1)
            if (addressId != null && addressId == -1) {
                addressId = null
            }
        }

        changeOrder(-1, -1)
    }

    private fun showCoupons() {
        // Reports the first product's spu id, or an empty string when there is none.
        StatisticsHelper.reportEntity(
            "couponbar_click",
            "ordersettlepage",
            (orderDetail?.splitProductList?.getOrNull(0)?.productInfoList?.getOrNull(0)?.productSpuId
                ?: "").toString()
        )

        // The JSON is rebuilt from the latest orderDetail so the dialog sees current amounts.
        // goodsType "CLASS" is added only for orderType 1.
        if (!couponsDialog.isShowing) {
            val jsonObject = JsonObject().apply {
                addProperty("userId", UserPrefs.userId().get())
                addProperty("couponId", couponId)
            }
            val jsonArray = JsonArray()
            orderDetail?.splitProductList?.forEach {
                it.productInfoList?.forEach { product ->
                    jsonArray.add(product.productId)
                }
            }

            jsonObject.add("skuIds", jsonArray)
            jsonObject.addProperty("productAmount", orderDetail?.productAmount)
            jsonObject.addProperty("maxDiscountRate", orderDetail?.maxDiscountRate)
            jsonObject.addProperty("creditDeductionAmount", orderDetail?.creditDeductionAmount)
            if (orderType == 1) {
                jsonObject.addProperty("goodsType", "CLASS")
            }
            couponsDialog.setJson(jsonObject)
            couponsDialog.show()
        }
    }

    private fun showScoreDialog() {
        if (!scoreDialog.isShowing) {
            scoreDialog.show()
        }
    }

    override fun setupActionBar(actionbar: View) {
        actionbar.setBackgroundResource(R.drawable.bg_order_detail)
        (actionbar.findViewById<TextView>(R.id.actionbarTitle))!!.setTextColor(Color.parseColor("#ffffff"))
        (actionbar.findViewById<ImageView>(R.id.actionbarButtonBack))!!.setImageResource(R.drawable.actionbar_button_back_white)
    }

    /**
     * Checks the rows and builds the order request. A missing address id or an invalid phone shows
     * a toast and returns before the loading dialog appears and before any request is sent.
     */
    fun addOrder(v: View) {
        AndroidUtils.hideSoftInput(v)
        val updateCourseDetailJO = JsonObject()
        // A site id counts only when it is non-null and not -1.
        val hasSiteId = orderExtBean?.siteId != null && !(orderExtBean?.siteId?.equals(-1) == true)

        if (hasSiteId) {
            val siteId = viewModel.subBrandId.value
            // If subBrandId has not loaded yet, this submission goes on without a subBrandId
            // field; the new fetch only helps later attempts.
            if (siteId == null) {
                ToastUtils.showAppToast(getString(R.string.daily_subbrand_id_get_fail))
                viewModel.getSubBrandId(orderExtBean?.siteId!!)
            } else {
                updateCourseDetailJO.addProperty("subBrandId", siteId)
            }
        }

        val productList = JsonArray()
        adapter.data.forEach {
            when (it.type) {
                2 -> {
                    // Type 2 is the address row built when addressCheckRule is "ALL"; an empty
                    // AddressBean has a null id and stops the submission.
                    val data = it.data as OrderStatusBean.AddressBean
                    if (data.id == null) {
                        ToastUtils.show(this, getString(R.string.daily_select_shipping_address))
                        return
                    }
                    updateCourseDetailJO.addProperty("addressId", data.id)

                }
                4 -> {
                    val data = it.data as OrderStatusBean.SplitProductListBean
                    data.productInfoList?.forEach { infoListBean ->
                        val productJO = JsonObject()
                        productJO.addProperty("productId", infoListBean.productId)
                        productJO.addProperty("productNum", infoListBean.productNum)
                        productList.add(productJO)
                    }
                }

                7 -> {
                    // Type 7 reuses AddressBean only for its telNumber, which is checked with
                    // CommonUtils.isPhoneNumber.
                    val data = it.data as OrderStatusBean.AddressBean
                    if (CommonUtils.isPhoneNumber(data.telNumber)) {
                        updateCourseDetailJO.addProperty("telNumber", data.telNumber)
                    } else {
                        ToastUtils.show(this, getString(R.string.daily_input_correct_number))
                        return
                    }
                }
                1 -> {
                    // Type 1 is the remark row; its orderMem holds the note to send. Type 3, the
                    // price row, adds nothing.
                    val data = it.data as MultiOrderBean.OrderTail
                    updateCourseDetailJO.addProperty("orderMem", data.orderMem)
                }
            }
        }
        updateCourseDetailJO.addProperty("useCredit", useCredit)
        // creditNum comes from the last priced result and is sent alongside the current useCredit.
        updateCourseDetailJO.addProperty("creditNum", orderDetail?.creditNum)

        updateCourseDetailJO.add("productList", productList)
        updateCourseDetailJO.addProperty("useCoin", false)
        updateCourseDetailJO.addProperty("useCoupon", couponId.isNotBlank())
        updateCourseDetailJO.addProperty("couponId", couponId)
        updateCourseDetailJO.addProperty("goldCoinNum", "")
        updateCourseDetailJO.addProperty("type", "")
        updateCourseDetailJO.addProperty("title", "")
        updateCourseDetailJO.addProperty("companyCode", "")
        updateCourseDetailJO.addProperty("secChannelCode", secChannelCode)
        updateCourseDetailJO.addProperty("discountRule", "COUPON_COIN")
        // Shown only if it is not already showing; the callback below dismisses it.
        if (loadingDialog.dialog?.isShowing != true) {
            loadingDialog.showSafely(supportFragmentManager)
        }

        // Skips the work if the activity is already destroyed; otherwise it dismisses the loading
        // dialog and keeps the returned string for payResult.
        val callback: (String) -> Unit = {
            if (!isDestroyed) {
                if (loadingDialog.isAdded) {
                    loadingDialog.dismissAllowingStateLoss()
                }
                bundleData = it
            }
        }

        // Types 0, 3, 5 and any unlisted type create a plain order, with receivableAmount falling
        // back to 0.0 when there is no priced result. Type 3 also marks the order hidden with
        // isHide "1".
        when (orderType) {
            0, 3, 5 -> {
                //隐藏课程
                if (orderType == 3) {
                    updateCourseDetailJO.addProperty("isHide", "1")
                }
                viewModel.addOrder(this, updateCourseDetailJO, orderDetail?.receivableAmount ?: 0.0, callback)
            }
            2 -> {
                //隐藏课程
                if (orderType == 3) {
                    updateCourseDetailJO.addProperty("isHide", "1")
                }
                updateCourseDetailJO.addProperty("psyId", orderExtBean?.psyId)
                // Evaluation orders carry orderExtBean's psyId.
                viewModel.createEvaluationOrder(this, updateCourseDetailJO, callback)
            }
            1 -> {
                // Course orders need both courseId and courseType. Without them, callback("")
                // dismisses the loading dialog and clears bundleData.
                if (orderExtBean?.courseId.isNullOrEmpty() || orderExtBean?.courseType == null) {
                    ToastUtils.show(this, getString(R.string.daily_course_params_error))
                    callback("")
                } else {
                    viewModel.createCourseOrder(
                        this, updateCourseDetailJO, orderDetail?.receivableAmount ?: 0.0, callback, orderExtBean!!
                    )
                }
            }
            else -> {
                //隐藏课程
                if (orderType == 3) {
                    updateCourseDetailJO.addProperty("isHide", "1")
                }
                viewModel.addOrder(this, updateCourseDetailJO, orderDetail?.receivableAmount ?: 0.0, callback)
            }
        }

        // Reached by every path that gets past row validation, including the course-parameter
        // error.
        StatisticsHelper.reportEntity("click_submitorder", "myorderpage")

    }

    /**
     * Receives each priced result from the viewModel.orderDetail observer and rebuilds the whole
     * list from it.
     */
    fun parseData(statusBean: OrderDetailBean) {
        orderDetail = statusBean
        // The coupon the server applied replaces any local choice; an empty string is used when
        // none was applied.
        couponId = statusBean.couponUser?.id ?: ""
        scoreDialog.bindOrderDetail(statusBean)

        // With no product groups, only the empty view shows, and tapping it retries the initial
        // load. The early return leaves useCredit and the existing rows unchanged.
        if (statusBean.splitProductList.isNullOrEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.bottomBar.visibility = (View.GONE)
            binding.recyclerView.visibility = (View.GONE)
            binding.emptyView.setClickAction {
                viewModel.getCourseDetail(goodsList!!, "", "", true, true, secChannelCode)
            }
            return
        } else {
            binding.emptyView.visibility = View.GONE
            binding.bottomBar.visibility = (View.VISIBLE)
            binding.recyclerView.visibility = (View.VISIBLE)
        }

        // For example, creditDeductionEnabled true with canUseCredit null gives false.
        useCredit = creditDeductionEnabled && (statusBean.canUseCredit ?: false)
        binding.priceText.text = PriceFormatter.format(statusBean.receivableAmount)

        // Set again on each result, replacing the previous listener.
        binding.submitButton.setOnClickListener { v -> addOrder(v) }

        // Rows are added in a fixed order: product groups, price summary, address or phone, and
        // remark.
        val multiOrderBeanList = ArrayList<MultiOrderBean<CommonStatus>>()

        statusBean.splitProductList?.forEach {
            val multiOrderBean = MultiOrderBean<CommonStatus>(4)
            multiOrderBean.data = it
            multiOrderBeanList.add(multiOrderBean)
        }
        val priceBean = MultiOrderBean<CommonStatus>(3)
        val orderTail = MultiOrderBean.OrderTail()
        orderTail.expressAmount = statusBean.expressAmount
        orderTail.productAmount = statusBean.productAmount ?: 0.0
        orderTail.totalAmount = statusBean.totalAmount ?: 0.0
        orderTail.totalOfferAmount = statusBean.totalOfferAmount ?: 0.0
        orderTail.receivableAmount = statusBean.receivableAmount
        orderTail.offerAmount = statusBean.offerAmount ?: 0.0
        // haveCoupon reflects whether the view model currently holds any coupons.
        orderTail.haveCoupon = !viewModel.coupons.value.isNullOrEmpty()
        // Once the user has turned credit off, this shows 0.0 even if the result reports a
        // deduction such as 12.5.
        orderTail.creditDeductionAmount = if (creditDeductionEnabled) statusBean.creditDeductionAmount ?: 0.0 else 0.0
        orderTail.canUseCredit = statusBean.canUseCredit
        priceBean.data = orderTail
        multiOrderBeanList.add(priceBean)

        // "ALL" adds an address row and resets addressId from the result, to null when there is no
        // address. "PHONE" adds a phone row. Any other rule adds neither row.
        if (statusBean.addressCheckRule == "ALL") {
            val multiOrderBean = MultiOrderBean<CommonStatus>(2)
            multiOrderBean.data = statusBean.address ?: OrderStatusBean.AddressBean()
            addressId = statusBean.address?.id
            multiOrderBeanList.add(multiOrderBean)
        } else if (statusBean.addressCheckRule == "PHONE") {
            val multiOrderBean = MultiOrderBean<CommonStatus>(7)
            // The phone row keeps its bean, so a phone typed before a re-quote is still sent; the
            // login phone only fills a new one.
            multiOrderBean.data = adapter.data.firstOrNull { it.type == 7 }?.data ?: OrderStatusBean.AddressBean().apply {
                telNumber = UserPrefs.phone().get()
            }
            multiOrderBeanList.add(multiOrderBean)
        }


        val remarkBean = MultiOrderBean<CommonStatus>(1)
        // The remark row keeps its bean, so a remark typed before a re-quote is still sent.
        remarkBean.data = adapter.data.firstOrNull { it.type == 1 }?.data ?: MultiOrderBean.OrderTail()
        multiOrderBeanList.add(remarkBean)

        // Replaces every row. Any row state not carried over above, such as the phone and remark
        // beans, is lost.
        adapter.replaceAll(multiOrderBeanList)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityShopOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        initViews()

        EventBus.getDefault().register(this)

        // Because launch never passes goodsList, it usually stays empty and becomes a single item
        // built from productId and productNum.
        if (goodsList.isNullOrEmpty()) {
            goodsList = arrayListOf(
                GoodsItemEntity(productId = productId, productNum = productNum)
            )
        }
        viewModel.getCourseDetail(goodsList!!, "", "", true, false, secChannelCode)
        //本地调用订单创建，需要先预请求subBrandId
        val siteId = orderExtBean?.siteId ?: 0
        // Only a positive siteId is fetched in advance. addOrder treats only null and -1 as
        // absent, so a siteId of 0 reaches addOrder with no subBrandId loaded and starts the fetch
        // there.
        if (siteId > 0) {
            viewModel.getSubBrandId(orderExtBean!!.siteId!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops payResult from being called after the activity is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Asks for a new price with unchanged counts, once per set flag.
        if (needRefresh) {
            changeOrder(-1, -1)
            needRefresh = false
        }
    }

    /**
     * Delivered on the main thread, so it can update the UI and finish the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(result: PayResult?) {
        // For types 2 and 3, a failed payment only shows a toast and the screen stays open. A null
        // result is not false, so it continues past this check.
        if (result?.result == false && (orderType == 3 || orderType == 2)) {
            ToastUtils.show(this, getString(R.string.daily_pay_failed))
            return
        }

        when (orderType) {
            0 -> {
                // The status screen opens whether or not payment succeeded; a null or failed
                // result also shows the failure toast.
                OrderStatusActivity.open(this, bundleData, orderType)
                if (result?.result != true || isDestroyed) {
                    ToastUtils.show(this, getString(R.string.daily_pay_failed))
                }
                finish()
            }
            1 -> {
                if (result?.result == true) {
                    // A successful course payment opens the success page, with pageType 2 when
                    // courseType is 2 and 3 otherwise; a failure opens the status screen with
                    // orderExtBean.
                    ARouter.getInstance().build("/dailylogic/PublicCoursePaySuccessActivity")
                        .withInt("pageType", if (orderExtBean?.courseType == 2) 2 else 3)
                        .withString("orderNo", orderExtBean?.courseId ?: "").navigation(this)
                } else {
                    OrderStatusActivity.open(this, bundleData, 1, orderExtBean)
                }
                finish()
            }

            2 -> {
                // The result is returned only after the order status query calls back, and it
                // carries bundleData to the caller.
                viewModel.queryOrderStatus(this, productId) {
                    val intent = Intent()
                    intent.putExtra("bundleData", bundleData)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            3 -> {
                // Type 3 returns bundleData to the caller right away, without checking order
                // status.
                val intent = Intent()
                intent.putExtra("bundleData", bundleData)
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> {
                // Unlisted types behave like type 0.
                OrderStatusActivity.open(this, bundleData, orderType)
                if (result?.result != true || isDestroyed) {
                    ToastUtils.show(this, getString(R.string.daily_pay_failed))
                }
                finish()
            }
        }

    }
}
