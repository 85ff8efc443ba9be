/*
 * Binds the rows of an order detail list, choosing each row's layout and binding branch from the
 * item's own type field. Each row type gets its own branch in convert: a note field, an address
 * block, a price summary, a shop block with a nested product list, and a phone field. The
 * constructor's orderType decides which rows or groups are hidden and how the nested product lists
 * behave. Taps and quantity changes are reported through the nullable listener properties, which
 * callers must set before the rows are tapped. Product-list adapters are cached per position so
 * that repeated binds reuse them.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.ArrayMap
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.expendClick as expandClickArea
import com.zenvetia.calligraphy.utils.formatTwoDecimals as formatPrice
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.OrderShopItemAdapter
import com.zenvetia.yiyunguess.order.entity.CommonStatus
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import multitype.MultiItemTypeSupport
import textutil.toPriceText

/**
 * Item types: 1 note, 2 address, 3 price, 4 shop, 7 phone.
 */
class OrderDetailAdapter(context: Context, private val orderType: Int): QuickWithPositionAdapter<MultiOrderBean<out CommonStatus>>(context, object : MultiItemTypeSupport<MultiOrderBean<out CommonStatus>> {


    /**
     * Any item type outside 1, 2, 3, 4 and 7 falls back to the note layout, so an unknown type
     * still inflates a row.
     */
    override fun getLayoutId(itemType: Int): Int {
        return when(itemType) {
            1 -> R.layout.item_order_detail_note
            2 -> R.layout.item_order_detail_address
            3 -> R.layout.item_order_detail_price
            4 -> R.layout.item_order_detail_shop
            7 -> R.layout.item_order_detail_phone
            else -> R.layout.item_order_detail_note
        }
    }

    /**
     * The row type is read straight from the bean, so a bean's type must match the data class that
     * convert casts it to.
     */
    override fun getItemViewType(position: Int, t: MultiOrderBean<out CommonStatus>): Int {
        return t.type
    }

}) {

    // Called with a product's id and its new count whenever a shop's nested list asks for a
    // quantity change.
    var priceChangeListener: ((Int, Int) -> Unit)? = null
    // Fired on a tap anywhere on the address row, both when no address exists yet and when one is
    // shown.
    var addressClickListener: (() -> Unit)? = null
    // Fired from tv_8, tv_9 and iv_2 in the price row, which are wired only while credit use is
    // allowed.
    var scoreClickListener: (() -> Unit)? = null
    // Fired from tv_3, tv_coupons and iv_coupons in the price row, whatever the order type.
    var couponClickListener: (() -> Unit)? = null

    // Keyed by adapter position, not by shop bean, so the nested adapter made on a shop row's
    // first bind is reused whenever that position is bound again.
    private val shopAdapters = ArrayMap<Int, OrderShopItemAdapter>()


    override fun onBindViewHolder(holder: BaseAdapterHelper, position: Int, payloads: MutableList<Any>) {
        // A bind that carries any payload leaves the row's views untouched; only a payload-free
        // call reaches the full bind and so convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }

    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseAdapterHelper, multiOrderItem: MultiOrderBean<out CommonStatus>, position: Int) {
        when(getItemViewType(position)) {
            1 -> {
                // For order types 1, 2 and 3 the note row is hidden and binding stops early.
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    holder.itemView.visibility = View.GONE
                    return
                }
                // A type 1 item must carry an OrderTail, or this cast throws.
                val bean = multiOrderItem.data as MultiOrderBean.OrderTail
                val etOrderNote = holder.getView<EditText>(R.id.et_order_note)
                // The watcher of an earlier bind is taken off, so only this row's bean is written.
                (etOrderNote.getTag(R.id.et_order_note) as? TextWatcher)?.let(etOrderNote::removeTextChangedListener)
                // The new watcher is stored in the view's tag so that the next bind of this
                // recycled view can find it and detach it.
                etOrderNote.setTag(R.id.et_order_note, NoteTextWatcher(bean).also(etOrderNote::addTextChangedListener))
            }
            2 -> {
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    holder.itemView.visibility = View.GONE
                    return
                }
                val bean = multiOrderItem.data as OrderStatusBean.AddressBean
                // A null id is treated as no saved address: the placeholder shows and both text
                // lines hide. The same tap listener is set in both branches.
                if (bean.id == null) {
                    holder.getTextView(R.id.tv_no_address).visibility = View.VISIBLE
                    holder.getTextView(R.id.tv_buyer_name).visibility = View.GONE
                    holder.getTextView(R.id.tv_address).visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        addressClickListener?.invoke()
                    }
                } else {
                    holder.itemView.setOnClickListener {
                        addressClickListener?.invoke()
                    }
                    holder.getTextView(R.id.tv_no_address).visibility = View.GONE
                    holder.getTextView(R.id.tv_buyer_name).visibility = View.VISIBLE
                    holder.getTextView(R.id.tv_address).visibility = View.VISIBLE
                    // Name and phone share one line, separated by a space, for example "Li
                    // 13800000000".
                    holder.getTextView(R.id.tv_buyer_name).text = "${bean.userName} ${bean.telNumber}"
                    holder.getTextView(R.id.tv_address).text =
                            "${bean.provinceName} ${bean.cityName} ${bean.countyName} ${bean.detailInfo}"
                }
            }
            3 -> {
                val bean = multiOrderItem.data as MultiOrderBean.OrderTail
                holder.getTextView(R.id.tv_shop_price).text = "¥${bean.productAmount.formatPrice()}"

                holder.getTextView(R.id.tv_order_pay).text = bean.receivableAmount.toPriceText()
                // A null freight amount is shown as a zero amount rather than failing.
                holder.getTextView(R.id.tv_freight).text = "¥${(bean.expressAmount ?: 0.0).formatPrice()}"
                // The no-use text appears only when a coupon exists and the offer is under 0.01.
                // For example, haveCoupon true with offer 0.0 shows the string, while offer 5.0
                // shows "-¥" plus 5.0 formatted. With no coupon, even a zero offer shows as a
                // negative amount.
                holder.getTextView(R.id.tv_coupons).text = if (bean.haveCoupon && bean.offerAmount < 0.01) {
                    context.getString(R.string.daily_no_use)
                } else {
                    "-¥${bean.offerAmount.formatPrice()}"
                }

                holder.getTextView(R.id.tv_9).text = "¥${bean.creditDeductionAmount.formatPrice()}"
                // The text is set to null, which a TextView shows as empty, when there is no total
                // saving.
                holder.getTextView(R.id.tv_total_save).text = bean.totalOfferAmount?.toPriceText()

                // The group is hidden only on an explicit false; comparing with == false keeps the
                // group shown for a null value, if the field allows one.
                if (bean.canUseCredit == false) {
                    holder.getView<Group>(R.id.gp_score).visibility = View.GONE
                } else {
                    holder.getView<Group>(R.id.gp_score).visibility = View.VISIBLE
                    holder.getView<View>(R.id.tv_8).setOnClickListener {
                        scoreClickListener?.invoke()
                    }
                    holder.getView<View>(R.id.tv_9).setOnClickListener {
                        scoreClickListener?.invoke()
                    }
                    // The icon's tap area is widened through the helper imported as
                    // expandClickArea before its listener is set.
                    holder.getView<View>(R.id.iv_2).expandClickArea(20)
                    holder.getView<View>(R.id.iv_2).setOnClickListener {
                        scoreClickListener?.invoke()
                    }
                }

                holder.getView<View>(R.id.tv_3).setOnClickListener {
                    couponClickListener?.invoke()
                }
                holder.getView<View>(R.id.tv_coupons).setOnClickListener {
                    couponClickListener?.invoke()
                }
                holder.getView<View>(R.id.iv_coupons).expandClickArea(20)
                holder.getView<View>(R.id.iv_coupons).setOnClickListener {
                    couponClickListener?.invoke()
                }
                // The coupon group hides for order types 2 and 3, while the delivery group hides for
                // 1, 2 and 3.
                if (orderType == 2 || orderType == 3) {
                    holder.getView<View>(R.id.coupon_group).visibility = View.GONE
                }
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    holder.getView<View>(R.id.delivery_group).visibility = View.GONE
                }

            }
            4 -> {
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    holder.getView<View>(R.id.shop_delivery_group).visibility = View.GONE
                }
                // A type 4 item must carry a SplitProductListBean.
                val bean = multiOrderItem.data as OrderStatusBean.SplitProductListBean
                holder.getTextView(R.id.tv_shop_price).text = "¥${bean.listAmount?.formatPrice()}"
                holder.getTextView(R.id.tv_freight).text = "¥${(bean.expressFee ?: 0.0).formatPrice()}"
                val rvList = holder.getView<RecyclerView>(R.id.rv_list)
                // The quantity stepper is off for order types 1, 2, 3 and 5. Type 5 differs from the
                // other rows, which key only on 1, 2 and 3.
                val showProdNums = orderType != 1 && orderType != 2 && orderType != 3 && orderType != 5
                var shopAdapter = shopAdapters[position]
                if (shopAdapter == null) {
                    // The third callback argument is ignored. The price row is refreshed with a
                    // payload, so it goes through the payload branch rather than a full convert.
                    shopAdapter = OrderShopItemAdapter(context, { productId, productNum, _ ->
                        // refresh the price row
                        notifyItemChanged(data.indexOfFirst { it.type == 3 }, "updatePrice")
                        priceChangeListener?.invoke(productId, productNum)
                    }, showProdNums, orderType == 3 || orderType == 1)
                    shopAdapters[position] = shopAdapter
                }
                // The adapter is reattached on every bind because the holder may have been
                // recycled from another position.
                rvList.adapter = shopAdapter
                // The product list is replaced on every bind, so a reused adapter still shows the
                // current bean's products.
                shopAdapters[position]!!.replaceAll(bean.productInfoList)
            }
            7 -> {
                if (orderType == 1 || orderType == 2 || orderType == 3) {
                    holder.itemView.visibility = View.GONE
                    return
                }
                // A type 7 item reuses the AddressBean as its data, and telNumber prefills the
                // phone field.
                val addressBean = multiOrderItem.data as OrderStatusBean.AddressBean
                // The phone field is prefilled from the address before its watcher is attached; the
                // watcher of an earlier bind is taken off first, so the prefill writes no old bean.
                holder.getView<EditText>(R.id.et_order_phone).run { (getTag(R.id.et_order_phone) as? TextWatcher)?.let(::removeTextChangedListener) }
                // The text is set while no watcher is attached, so this prefill does not reach the
                // new PhoneTextWatcher.
                holder.getView<EditText>(R.id.et_order_phone).setText(addressBean.telNumber)
                val view = holder.getView<EditText>(R.id.et_order_phone)
                view.setTag(R.id.et_order_phone, PhoneTextWatcher(addressBean).also(view::addTextChangedListener))
            }
        }


    }
}
