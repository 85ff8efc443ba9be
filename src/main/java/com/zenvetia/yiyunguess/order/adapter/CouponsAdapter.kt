/*
 * Lists coupons in two layouts chosen by isCanUse: 1 gives item_coupons and any other value gives
 * item_coupons_un. Tapping a row's checkbox flips that coupon's isCheck, clears another checked
 * coupon and rebinds everything. The selection therefore lives in the beans themselves, where the
 * holder of the data list can read it.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean
import multitype.MultiItemTypeSupport

class CouponsAdapter(context: Context): QuickWithPositionAdapter<OrderDetailBean.CouponBean>(context, object : MultiItemTypeSupport<OrderDetailBean.CouponBean> {
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 1) R.layout.item_coupons else R.layout.item_coupons_un
    }

    override fun getItemViewType(position: Int, t: OrderDetailBean.CouponBean): Int {
        return t.isCanUse
    }
}) {
    override fun convert(helper: BaseAdapterHelper, item: OrderDetailBean.CouponBean, position: Int) {
        helper.getTextView(R.id.tv_money).text = item.couponAmount.toString()
        // couponAmount is a string, so its character count picks the size. "100" has three
        // characters and gets 32sp, while "1000" or "12.5" has four and drops to 24sp.
        if (item.couponAmount.length>3){
            helper.getTextView(R.id.tv_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        }else{
            helper.getTextView(R.id.tv_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        }
        helper.getTextView(R.id.tv_coupons_name).text = item.couponName
        // The SKU tag appears only when couponUsage is exactly "SKU". INVISIBLE keeps the row
        // layout fixed.
        helper.getView(R.id.tv_sku).visibility = if (item.couponUsage == "SKU") View.VISIBLE else View.INVISIBLE
        helper.getTextView(R.id.tv_time).text = context.getString(R.string.daily_valid_until,item.endTime)
        (helper.getView(R.id.cb_score) as CheckBox).isChecked = item.isCheck
        (helper.getView(R.id.cb_score) as CheckBox).setOnClickListener {
            onCheckClick(item,this, it)
        }
    }

    private fun onCheckClick(item: OrderDetailBean.CouponBean, couponsAdapter: CouponsAdapter,view: View) {
        // If only this coupon was checked before the tap, unchecking it leaves nothing for the
        // search below to find. If none was checked, the tap leaves just this one checked.
        item.isCheck = !item.isCheck
        // Uncheck the first other coupon that is still checked
        couponsAdapter.data.filter {
            item.id != it.id
        }.find {
            it.isCheck
        }?.isCheck = false
        // The CheckBox toggles itself when clicked. Rebinding every row resets each box from its
        // bean's isCheck, including the coupon that was just unchecked.
        couponsAdapter.notifyDataSetChanged()
    }

}
