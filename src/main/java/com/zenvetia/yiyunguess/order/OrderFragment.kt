/*
 * Shows one tab of the order list, chosen by the "orderStatus" argument. The first lazy load wires
 * the adapter's row actions, asks OrderViewModel for orders and observes the result. parseData
 * flattens each order into head, goods and tail rows for AllOrderAdapter. Each row action (cancel,
 * confirm receipt, pay) calls the view model and reloads the list when it finishes, while
 * add-to-cart only shows a toast. Payment outcomes also arrive as EventBus PayResult events, and
 * the paying flag links pay to that handler.
 */
package com.zenvetia.yiyunguess.order

import account.BrandInfo
import account.UserInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.BaseLazyLoadFragment
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.showDialog
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.showConfirmDialogAwait
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.FragmentOrderCenterBinding
import com.zenvetia.yiyunguess.order.adapter.AllOrderAdapter
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean
import com.zenvetia.yiyunguess.order.entity.OrderListBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BaseLazyLoadFragment() {

    private lateinit var binding: FragmentOrderCenterBinding
    /**
     * The factory builds OrderViewModel with no arguments, and viewModels keeps that one instance
     * for this fragment across configuration changes.
     */
    private val viewModel by viewModels<OrderViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The unchecked cast holds only while this delegate requests OrderViewModel, which
                // it always does here.
                return OrderViewModel() as T
            }
        }
    }
    /**
     * Built lazily because requireActivity throws until the fragment is attached.
     */
    private val adapter:AllOrderAdapter by lazy { AllOrderAdapter(requireActivity()) }

    /**
     * Read once from the arguments. A null or unknown status still reaches loadOrderList but sends
     * no show event in onViewCreated.
     */
    private val orderStatus:String? by lazy {
        arguments?.getString("orderStatus")
    }
    private val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }
    /**
     * A value of 1 means the first page; parseData uses it to choose between replacing and
     * appending rows and to decide whether the empty view shows.
     */
    private var pageNum=1
    /** Set by pay until the next PayResult, so only the tab that started a payment tells of its failure. */
    private var paying = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentOrderCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView, so PayResult events reach this fragment
        // only while it has a view, and a view built again registers it again.
        EventBus.getDefault().register(this)
        initView()
        // Each known tab reports the same show event with its own code: UNPAID 1, WAIT_RECEIVING
        // 2, REFUND 3, ALL 0.
        when(orderStatus){
            "UNPAID"->{
                StatisticsHelper.reportEntity("orderListpage_show", "orderListpage","1")
            }
            "WAIT_RECEIVING"->{
                StatisticsHelper.reportEntity("orderListpage_show", "orderListpage","2")
            }
            "REFUND"->{
                //售后
                StatisticsHelper.reportEntity("orderListpage_show", "orderListpage","3")
            }
            "ALL"->{
                StatisticsHelper.reportEntity("orderListpage_show", "orderListpage","0")
            }
        }
    }

    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(payResult: PayResult?) {
        // Only an explicit true result reloads the list. A null event or a false result shows the
        // failure toast, in the tab that started the payment.
        if (payResult?.result == true && null != requireActivity() && !requireActivity().isFinishing) {
            //查询列表
            viewModel.loadOrderList(orderStatus)
        } else if (paying) {
            ToastUtils.show(AppGlobals.getApp(), getString(R.string.daily_pay_fail));
        }
        // Cleared after every event, so a later PayResult that this tab did not start shows no
        // toast here.
        paying = false
    }

    private fun initView() {
        //没有刷新和上拉加载
        binding.refreshLayout.setEnableRefresh(false)
        // With both gestures disabled, the two listeners below only run if these switches are
        // turned back on.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            // Refresh starts again from page 1, so parseData replaces the adapter's rows instead
            // of appending.
            pageNum=1
            viewModel.loadOrderList(orderStatus)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            pageNum++
            viewModel.loadOrderList(orderStatus)
        }
        // Retry from the empty view reloads without touching pageNum.
        binding.emptyView.setClickAction {
            viewModel.loadOrderList(orderStatus)
        }
        binding.recyclerView.adapter =adapter
    }

    override fun onLazyLoad() {
        //去订单详情
        adapter.setOnItemClickListener { _, position->
            OrderStatusActivity.open(requireActivity(),adapter.data[position].data.orderNo)
        }
        // Loading before observing loses nothing, because the observer receives the latest value
        // once it becomes active.
        viewModel.loadOrderList(orderStatus)
        // Observes with the fragment as owner, so updates stop when the fragment is destroyed.
        viewModel.getOrderList().observe(this){
            //解析数据
            parseData(it)
        }
        adapter.setCancelCallback {orderNo->
            //取消订单
            cancelOrder(orderNo)
        }
        adapter.setConfirmCallback {orderNo->
            //确认收货
            confirmGoods(orderNo)
        }
        adapter.setPayCallback {orderNo->
            //去支付
            pay(orderNo)
        }
        adapter.setAddCallback {orderNo->
            //加入购物车
            addToCart(orderNo)
        }
    }

    //加入购物车
    private fun addToCart(orderNo:String) {
        val jsonArray= JsonArray()
        // Builds one JSON object per goods row (type 2) of the order. For example, an order with
        // two products sends two objects, each with its own productId and productNum. If no goods
        // rows match, an empty array is still sent.
        adapter.data.asSequence()
            // type 2: goods item rows
            .filter { it.type==2 && it.data.orderNo==orderNo }
            .map{it.data as GoodsItemEntity}
            .forEach {
                val jsonObject=JsonObject()
                jsonObject.addProperty("brandId",BrandInfo.brand().id)
                jsonObject.addProperty("userId", UserInfo.userId().get())
                jsonObject.addProperty("productId",it.productId)
                jsonObject.addProperty("productNum",it.productNum)
                jsonObject.addProperty("channelCode","APP")
                jsonObject.addProperty("secChannelCode","PRODUCT_ORDER")
                jsonArray.add(jsonObject)
            }
        // The callback only shows a success toast; the list is not reloaded.
        viewModel.addShop(jsonArray){
            ToastUtils.show(requireContext(), getString(R.string.daily_add_sucesss))
        }

        StatisticsHelper.reportEntity("click_addtocart_orderList","orderListpage")

    }

    //确认收货
    private fun confirmGoods(orderNo:String) {
        viewModel.confirmGoods(orderNo){
            // Skips the reload when the activity is finishing, since the result would have nowhere
            // to show.
            if (null == requireActivity() || requireActivity().isFinishing) {
                return@confirmGoods
            }
            //加载数据
            viewModel.loadOrderList(orderStatus)
        }
    }

    //去支付
    private fun pay(orderNo:String) {
        // Set before the dialog and the request, so a failing PayResult that arrives during the
        // call still finds it true.
        paying = true
        //显示加载框
        if (loadingDialog.dialog == null || !loadingDialog.requireDialog().isShowing) {
            loadingDialog.showDialog(requireActivity().supportFragmentManager)
        }
        viewModel.pay(requireContext(),orderNo){
            if (null == requireActivity() || requireActivity().isFinishing) {
                return@pay
            }
            if (loadingDialog.isAdded) {
                // The state-loss variant avoids an exception if the callback runs after the
                // activity saved its state.
                loadingDialog.dismissAllowingStateLoss()
            }
            //加载数据
            viewModel.loadOrderList(orderStatus)
        }
        StatisticsHelper.reportEntity("click_pay_orderList","orderListpage")
    }

    //取消订单
    private fun cancelOrder(orderNo:String) {
        // Runs on Main so the coroutine can suspend until the user answers the confirm dialog; a
        // negative answer does nothing.
        CoroutineScope(Dispatchers.Main).launch {
            val confirm=showConfirmDialogAwait(
                requireContext(),
                getString(R.string.daily_confirm_cancel),
                getString(R.string.daily_no_cancel),
                getString(R.string.daily_can_you_cancel_order1))
            //确认取消
            if(confirm){
                viewModel.cancelOrder(orderNo){
                    if (null == requireActivity() || requireActivity().isFinishing) {
                        // The label returns from the cancelOrder callback lambda, not from the
                        // enclosing function.
                        return@cancelOrder
                    }
                    //加载数据
                    viewModel.loadOrderList(orderStatus)
                }
                // Reported only when the user confirmed, after the request has been started.
                StatisticsHelper.reportEntity("click_cancelorder_orderList","orderListpage")
            }
        }
    }

    fun parseData(data:List<OrderListBean>) {
        // Both indicators are stopped on every result, whether empty or not.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (data.isNotEmpty()) {
            val multList=ArrayList<MultiOrderBean<CommonStatus>>()
            data.forEach {
                // type 1: order head, 2: goods item, 3: order tail
                multList.add(MultiOrderBean<CommonStatus>(1).apply {
                    this.data= MultiOrderBean.OrderHead().apply {
                        status= it.orderStatus
                        orderNo= it.orderNo
                        productAmount= it.receivableAmount
                    }
                })
                it.productList?.forEachIndexed { index, goodsItemEntity->
                    multList.add(MultiOrderBean<CommonStatus>(2).apply {
                        // Copying the order's status and number into each goods entity is what
                        // lets addToCart find them by orderNo and lets the order-detail click read
                        // orderNo from any row.
                        goodsItemEntity.status= it.orderStatus
                        goodsItemEntity.orderNo= it.orderNo
                        if(index==0){
                            goodsItemEntity.first=true
                        }
                        goodsItemEntity.productAmount=it.receivableAmount
                        this.data = goodsItemEntity
                    })
                }
                multList.add(MultiOrderBean<CommonStatus>(3).apply {
                    this.data=MultiOrderBean.OrderTail().apply {
                        status= it.orderStatus
                        orderNo= it.orderNo
                        receivableAmount=it.receivableAmount
                        totalOfferAmount=it.totalOfferAmount
                        totalAmount= it.totalAmount
                        // A missing offer amount becomes 0.0, so the tail always holds a number.
                        offerAmount= it.offerAmount?:0.0
                    }
                })
            }
            // Appends only when rows already exist and pageNum is past 1. A page-2 result into an
            // empty adapter replaces instead.
            if (adapter.data.isNotEmpty() && pageNum!=1) {
                adapter.addAll(multList)
            } else {
                adapter.replaceAll(multList)
            }
        }
        // The empty view shows only for an empty first page. An empty later page keeps the list
        // visible with its rows unchanged, since the branch above was skipped.
        if (data.isEmpty()&&pageNum==1) {
            binding.emptyView.visibility = View.VISIBLE
            binding.refreshLayout.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.refreshLayout.visibility = View.VISIBLE
        }
    }

    companion object
}
