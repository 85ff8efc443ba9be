/*
 * Fills one coupon row of a RecyclerView. Factory.create inflates the item layout, and bindView
 * writes the amount, a claim label chosen by hasStatus and a label mapped from the usage code.
 */
package com.zenvetia.yiyunguess.vip.viewholder

import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.formatTwoDecimals as formatFloat
import com.zenvetia.calligraphy.utils.inflaterFromGroup as layoutInflater
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemBuyVipCouponBinding
import com.zenvetia.yiyunguess.vip.bean.VipCouponBean

class VipCouponViewHolder(private val binding: ItemBuyVipCouponBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindView(item: VipCouponBean, click:((VipCouponBean)->Unit)? = null){
        binding.d.text = item.couponUsage
        // The length of the formatted amount sets the font size: six or more characters, such as
        // 123.45, draw at 18sp, and five or fewer, such as 9.90, keep 24sp.
        val amountText = item.couponAmount.formatFloat()
        // Long amounts get a smaller font so they fit
        binding.e.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (amountText.length > 5) 18f else 24f)
        binding.e.text = item.couponAmount.formatFloat()
        binding.b.text = if (item.hasStatus) "已领取" else "领取"
        // Four known usage codes map to fixed labels, and any other code leaves the text empty.
        binding.d.text = when(item.couponUsage) {
            "COURSE_ALL" -> "课程通用"
            "COURSE_SKU" -> "指定课程可用"
            "SKU" -> "指定商品可用"
            "ALL" -> "商城通用"
            else -> ""
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): VipCouponViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view to the parent
            // itself.
            val binding = ItemBuyVipCouponBinding.inflate(parent.layoutInflater(), parent, false)
            return VipCouponViewHolder(binding)
        }
    }
}
