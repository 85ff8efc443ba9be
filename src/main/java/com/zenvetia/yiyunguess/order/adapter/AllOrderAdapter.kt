/*
 * Renders an order list that has been flattened into rows of three kinds: type 1 is a head with
 * the order number and status, type 2 is one goods line, and type 3 is a tail with totals and
 * action buttons. The anonymous MultiItemTypeSupport reads each row's type field to pick a layout.
 * convert then casts the row's data according to that same type, so a type-2 row must carry a
 * GoodsItemEntity and a type-3 row a MultiOrderBean.OrderTail, or the cast throws
 * ClassCastException. Tail buttons hand only the order number to callbacks that the host registers
 * through the four setters.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.content.Context
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.formatTwoDecimals
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean
import multitype.MultiItemTypeSupport
import textutil.PriceFormatter as AMoneyUtils

class AllOrderAdapter(context: Context): QuickWithPositionAdapter<MultiOrderBean<out CommonStatus>>(context, object : MultiItemTypeSupport<MultiOrderBean<out CommonStatus>> {
    override fun getLayoutId(viewType: Int): Int {
        // Any type other than 2 or 3, such as 0 or 4, falls back to the head layout, but convert
        // has no branch for such a type and binds nothing into it.
        return when (viewType) {
            1 -> {
                R.layout.item_all_order_head
            }
            2 -> {
                R.layout.item_all_order_body
            }
            3 -> {
                R.layout.item_all_order_tail
            }
            else -> R.layout.item_all_order_head
        }
    }

    override fun getItemViewType(position: Int, t: MultiOrderBean<out CommonStatus>): Int {
        return t.type
    }

}) {
    // Each callback gets only the order number. While one is null, tapping its button still runs
    // ignoreFastClick but does nothing else.
    private var payCallback: Function1<String, Unit>? = null
    private var cancelCallback: Function1<String, Unit>? = null
    private var confirmCallback: Function1<String, Unit>? = null
    private var addCallback: Function1<String, Unit>? = null

    override fun convert(helper: BaseAdapterHelper, item: MultiOrderBean<out CommonStatus>, position: Int) {
        val shopInfo = item.data
        // This goes back through the type support to item.type, so the branch taken here always
        // matches the layout inflated for this position.
        when (getItemViewType(position)) {
            1 -> {
                helper.getTextView(R.id.tv_order_no).text = context.getString(R.string.daily_order_no1, shopInfo.orderNo)
                // A status outside these six sets no text, so a recycled view keeps the label it
                // showed before.
                when (shopInfo.status) {
                    "UNPAID" -> {
                        helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_for_the_payment)
                    }
                    "PAID", "WAIT_DELIVER" -> {
                        helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_waiting_for_delivery)
                    }
                    "DELIVERED", "WAIT_RECEIVING" -> {
                        helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_wait_buyer_recevice)
                    }
                    "COMPLETE" -> {
                        helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_the_deal)
                    }
                    "CLOSED" -> {
                        helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_order_close)
                    }
                    "REFUND" -> helper.getTextView(R.id.tv_order_status).text = context.getString(R.string.daily_refund_sucess)

                }
            }
            2 -> {
                val bodyBean = shopInfo as GoodsItemEntity

                (helper.getView(R.id.iv_order_pic) as SimpleDraweeView).setImageURI(bodyBean.thumbnail)
                helper.getTextView(R.id.tv_shop_name).text = bodyBean.productName
                helper.getTextView(R.id.tv_shop_price).text = AMoneyUtils.format(bodyBean.itemPrice)
                // A productNum of 2 shows as "×2".
                helper.getTextView(R.id.tv_shop_mun).text = "×"+bodyBean.productNum
                // The body layout reuses the tv_order_no id to show the SKU name. INVISIBLE keeps
                // its space, so rows with and without a SKU line up.
                if (bodyBean.skuName.isNullOrBlank()) {
                    helper.getTextView(R.id.tv_order_no).visibility = View.INVISIBLE
                } else {
                    helper.getTextView(R.id.tv_order_no).visibility = View.VISIBLE
                    helper.getTextView(R.id.tv_order_no).text = bodyBean.skuName
                }

                // Both branches set the divider because views are recycled. Without the else
                // branch, a view once bound to a first row would keep its line hidden.
                if (bodyBean.first) {
                    helper.getView(R.id.view_line).visibility = View.INVISIBLE
                }else{
                    helper.getView(R.id.view_line).visibility = View.VISIBLE
                }
            }
            3 -> {
                val footBean = shopInfo as MultiOrderBean.OrderTail
                helper.getTextView(R.id.tv_order_all).text = context.getString(R.string.daily_total_price, shopInfo.totalAmount.formatTwoDecimals())
                helper.getTextView(R.id.tv_order_price).text = AMoneyUtils.format(shopInfo.receivableAmount)
                // When totalOfferAmount is null, the safe call passes null as the format argument
                // instead of a formatted number.
                helper.getTextView(R.id.tv_order_sava).text = context.getString(R.string.daily_coupon_value, footBean.totalOfferAmount?.formatTwoDecimals())
                val textViewPay = helper.getTextView(R.id.tv_action_pay)
                val textViewCancel = helper.getTextView(R.id.tv_action_cancel)
                val textViewAdd = helper.getTextView(R.id.tv_action_add)
                // Statuses not listed below change nothing here, so button text, visibility and
                // listeners stay as the recycled view last had them.
                when (footBean.status) {
                    "UNPAID" -> {
                        textViewCancel.text = context.getString(R.string.daily_cancel_order)
                        textViewPay.text = context.getString(R.string.daily_action_pay)

                        textViewPay.visibility = View.VISIBLE
                        textViewCancel.visibility = View.VISIBLE
                        textViewAdd.visibility = View.INVISIBLE
                        // Listeners are replaced on every bind, and each lambda captures this
                        // row's shopInfo, so a recycled button reports the current order number.
                        textViewPay.setOnClickListener {
                            onPayClick(this,shopInfo,it)
                        }
                        textViewCancel.setOnClickListener {
                            onCancelClick(this,shopInfo,it)
                        }
                    }
                    "PAID", "WAIT_DELIVER", "REFUND" -> {
                        // GONE, not INVISIBLE, so these statuses give up the space of all three
                        // buttons.
                        textViewAdd.visibility = View.GONE
                        textViewPay.visibility = View.GONE
                        textViewCancel.visibility = View.GONE
                    }
                    "DELIVERED", "WAIT_RECEIVING" -> {

                        // The pay button doubles as the confirm-receipt button. Its label and
                        // listener are both replaced, so a view last bound as UNPAID does not keep
                        // the pay action.
                        textViewPay.text = context.getString(R.string.daily_confirm_the_goods)

                        textViewCancel.visibility = View.INVISIBLE
                        textViewPay.visibility = View.VISIBLE
                        textViewAdd.visibility = View.INVISIBLE
                        textViewPay.setOnClickListener {
                            onConfirmClick(this,shopInfo,it)
                        }
                    }
                    "COMPLETE","CLOSED" -> {
                        textViewAdd.visibility = View.VISIBLE
                        textViewPay.visibility = View.GONE
                        textViewCancel.visibility = View.GONE
                        textViewAdd.setOnClickListener {
                            onAddClick(this,shopInfo,it)
                        }
                    }

                }
                // This runs after the status switch and overrides it, so in this build the add
                // button never shows for any status. Moving it above the switch would let COMPLETE
                // or CLOSED make it visible again.
                if (AppAssetConfig.isSiteApp) {
                    textViewAdd.visibility = View.GONE
                }
            }
        }
    }

    // This replaces any earlier callback. Rows already bound pick up the new one because
    // onPayClick reads the field at tap time, not at bind time.
    fun setPayCallback(payCallback: Function1<String, Unit>?) {
        this.payCallback = payCallback
    }

    fun setCancelCallback(cancelCallback: Function1<String, Unit>?) {
        this.cancelCallback = cancelCallback
    }

    fun setConfirmCallback(confirmCallback: Function1<String, Unit>?) {
        this.confirmCallback = confirmCallback
    }

    fun setAddCallback(addCallback: Function1<String, Unit>?) {
        this.addCallback = addCallback
    }

    // ignoreFastClick runs on the view before the callback gets the order number.
    private fun onPayClick(allOrderAdapter: AllOrderAdapter, bean: CommonStatus, view: View) {
        AndroidUtils.ignoreFastClick(view)
        allOrderAdapter.payCallback?.invoke(bean.orderNo)
    }

    // Reached only from the cancel button of an UNPAID tail.
    private fun onCancelClick(allOrderAdapter: AllOrderAdapter, bean: CommonStatus, view: View) {
        AndroidUtils.ignoreFastClick(view)
        allOrderAdapter.cancelCallback?.invoke(bean.orderNo)
    }

    // Reached from the pay button when the tail is DELIVERED or WAIT_RECEIVING.
    private fun onConfirmClick(allOrderAdapter: AllOrderAdapter, bean: CommonStatus, view: View) {
        AndroidUtils.ignoreFastClick(view)
        allOrderAdapter.confirmCallback?.invoke(bean.orderNo)
    }

    // Reached only from COMPLETE or CLOSED tails, and never when AppAssetConfig.isSiteApp is set,
    // because the add button is then GONE.
    private fun onAddClick(allOrderAdapter: AllOrderAdapter, bean: CommonStatus, view: View) {
        AndroidUtils.ignoreFastClick(view)
        allOrderAdapter.addCallback?.invoke(bean.orderNo)
    }
}
