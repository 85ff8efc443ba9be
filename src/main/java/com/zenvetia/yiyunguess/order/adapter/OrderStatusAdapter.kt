/*
 * Binds the rows of an order status screen, where each MultiOrderBean carries a numeric type that
 * picks both the row layout and how convert fills it: order head, address, phone, price summary,
 * shop products, express list, customer and note rows. The type is read straight from the item, so
 * the cast of item.data in each branch must match that type or convert throws ClassCastException.
 * Shop rows each get their own nested OrderShopStatusAdapter, cached by row position. Every
 * express row shares one lazily created OrderDeliveryAdapter. Clicks on customer rows and on the
 * copy button go through companion functions that reach back into this adapter instance.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.content.Context
import android.util.ArrayMap
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.formatTwoDecimals
import com.zenvetia.yiyunguess.app_yiyun_native.R.id as NativeIdRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.layout as NativeLayoutRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import multitype.MultiItemTypeSupport
import utils.ClipboardUtils
import textutil.PriceFormatter

/**
 * orderType is fixed for the adapter's life; it decides whether the price row hides its delivery
 * group and which flag each shop adapter receives.
 */
class OrderStatusAdapter(context: Context, private val orderType: Int) : QuickWithPositionAdapter<MultiOrderBean<out CommonStatus>>(
    context, object : MultiItemTypeSupport<MultiOrderBean<out CommonStatus>> {
        /**
         * Types 4 and 5 share the shop layout, which must hold the rv_list RecyclerView that both
         * branches of convert look up; unknown types fall back to the note layout and bind
         * nothing.
         */
        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                1 -> NativeLayoutRes.item_order_detail_note
                2 -> NativeLayoutRes.item_order_status_address
                3 -> NativeLayoutRes.item_order_status_price
                4 -> NativeLayoutRes.item_order_status_shop
                5 -> NativeLayoutRes.item_order_status_shop
                6 -> NativeLayoutRes.item_order_status_info
                7 -> NativeLayoutRes.item_order_status_phone
                8 -> NativeLayoutRes.item_order_customer
                else -> NativeLayoutRes.item_order_detail_note
            }
        }

        override fun getItemViewType(position: Int, item: MultiOrderBean<out CommonStatus>): Int {
            return item.type
        }
    }) {

    private val deliveryAdapterLazy: Lazy<OrderDeliveryAdapter> = lazy {
        OrderDeliveryAdapter(context)
    }
    // Nested shop adapters are keyed by row position, so a rebind of the same position reuses its
    // adapter instead of building a new one; entries are never removed here.
    private val shopAdapters: ArrayMap<Int, OrderShopStatusAdapter> =
        ArrayMap<Int, OrderShopStatusAdapter>()

    // Set through setClickCallback and read on each customer row click; null means clicks on those
    // rows do nothing.
    private var clickCallback: (() -> Unit)? = null

    override fun convert(
        helper: BaseAdapterHelper,
        item: MultiOrderBean<out CommonStatus>,
        position: Int
    ) {
        when (getItemViewType(position)) {
            1 -> {}
            8 -> {
                helper.getViewHolder().itemView.setOnClickListener {
                    invokeClickCallback(this,it)
                }
            }
            6 -> {
                val data = item.data as MultiOrderBean.OrderHead
                helper.getTextView(NativeIdRes.tv_shop_no).setText(data.orderNo)
                helper.getTextView(NativeIdRes.tv_createTime)
                    .setText(TimeUtils.formatDateTime(data.createTime ?: 0L))
                // The pay time rows are hidden only when paidTime is exactly 0; a null paidTime
                // still shows them, formatted as time 0.
                if (data.paidTime == null || data.paidTime != 0L) {
                    helper.getTextView(NativeIdRes.tv_pay_time).setVisibility(View.VISIBLE)
                    helper.getTextView(NativeIdRes.tv_3).setVisibility(View.VISIBLE)
                    helper.getTextView(NativeIdRes.tv_pay_time)
                        .setText(TimeUtils.formatDateTime(data.paidTime ?: 0L))
                } else {
                    helper.getTextView(NativeIdRes.tv_pay_time).setVisibility(View.GONE)
                    helper.getTextView(NativeIdRes.tv_3).setVisibility(View.GONE)
                }
                helper.getView(NativeIdRes.tv_info_copy).setOnClickListener { copyOrderNo(data, this, it) }
            }

            4 -> {
                val splitProductListBean =
                    item.data as OrderStatusBean.SplitProductListBean
                val recyclerView = helper.getView(NativeIdRes.rv_list) as RecyclerView
                // Example: the first bind of position 2 creates and stores an adapter, and a later
                // bind of position 2 finds it and only swaps its product list.
                var shopAdapter = shopAdapters[position]
                if (shopAdapter == null) {
                    shopAdapter = OrderShopStatusAdapter(
                        context,
                        orderType == 1 || orderType == 3
                    )
                    shopAdapters[position] = shopAdapter
                }
                recyclerView.setAdapter(shopAdapter)
                shopAdapters[position]!!.replaceAll(splitProductListBean.productInfoList)
            }

            5 -> {
                val contentBeans = item.data as OrderStatusBean.ExpressList
                (helper.getView(NativeIdRes.rv_list) as RecyclerView).setAdapter(
                    deliveryAdapter
                )
                // The shared adapter holds one list, so binding any express row replaces what the
                // other express rows show.
                deliveryAdapter.replaceAll(contentBeans.expressList)
            }

            3 -> {
                val orderTail: MultiOrderBean.OrderTail = item.data as MultiOrderBean.OrderTail
                helper.getTextView(NativeIdRes.tv_shop_price).setText("¥" + orderTail.productAmount.formatTwoDecimals())
                helper.getTextView(NativeIdRes.tv_order_pay).text =
                    PriceFormatter.format(orderTail.receivableAmount)
                helper.getTextView(NativeIdRes.tv_freight)
                    .setText("¥" + (orderTail.expressAmount ?: 0.0).formatTwoDecimals())
                helper.getTextView(NativeIdRes.tv_coupons)
                    .setText("-¥" + orderTail.offerAmount.formatTwoDecimals())
                helper.getTextView(NativeIdRes.tv_total_save)
                    .setText(PriceFormatter.format(orderTail.totalOfferAmount))
                // The credit deduction group is shown only for a nonzero deduction; the exact
                // comparison with 0.0 treats any tiny nonzero amount as present.
                if (orderTail.creditDeductionAmount == 0.0) {
                    (helper.getView(NativeIdRes.gp_score) as Group).setVisibility(View.GONE)
                } else {
                    helper.getTextView(NativeIdRes.tv_9)
                        .setText("¥" + orderTail.creditDeductionAmount.formatTwoDecimals())
                    (helper.getView(NativeIdRes.gp_score) as Group).setVisibility(View.VISIBLE)
                }
                // The delivery group is hidden for order types 1, 2 and 3.
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    helper.getView(NativeIdRes.delivery_group).setVisibility(View.GONE)
                }
            }

            2 -> {
                val addressBean = item.data as OrderStatusBean.AddressBean
                helper.getTextView(NativeIdRes.tv_buyer_name)
                    .setText(addressBean.userName + " " + addressBean.telNumber)
                helper.getTextView(NativeIdRes.tv_address)
                    .setText(addressBean.provinceName + addressBean.cityName + addressBean.countyName + addressBean.detailInfo)
            }

            7 -> {
                val bean = item.data as OrderStatusBean.AddressBean
                helper.getTextView(NativeIdRes.tv_buyer_name)
                    .setText(context.getString(StringRes.daily_phone_number, bean.telNumber))
            }

            else -> {}
        }
    }

    fun setClickCallback(clickCallback: (() -> Unit)?) {
        this.clickCallback = clickCallback
    }

    // Reading this creates the OrderDeliveryAdapter on first use and returns the same instance
    // afterwards.
    private val deliveryAdapter: OrderDeliveryAdapter
        get() = deliveryAdapterLazy.value

    companion object {
        /**
         * Copies the order number to the clipboard and confirms with a toast on the application
         * context, taking the message text from the adapter's context.
         */
        private fun copyOrderNo(data: MultiOrderBean.OrderHead, adapter: OrderStatusAdapter, view: View) {
            ClipboardUtils.copy(data.orderNo)
            ToastUtils.show(
                AppGlobals.getApp(),
                adapter.context.getString(StringRes.daily_copy_sucess)
            )
        }

        /**
         * Runs the registered callback if one is set; with none registered, the click is ignored.
         */
        private fun invokeClickCallback(adapter: OrderStatusAdapter, view: View) {
            adapter.clickCallback?.invoke()
        }
    }
}
