/*
 * Writes a VipProd's name, its sale price, and either its copy text or a struck-through market
 * price into the binding; bind is open and getBinding exposes the binding so a subclass can
 * restyle the same views.
 */
package com.zenvetia.yiyunguess.vip.viewholder

import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.formatTwoDecimals as formatFloat
import com.zenvetia.yiyunguess.app_yiyun_native.R as SR
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemVipProdSelectBinding
import com.zenvetia.yiyunguess.vip.bean.VipProd

open class VipProdSelectHolder(private val binding: ItemVipProdSelectBinding)
    : RecyclerView.ViewHolder(binding.root) {

    open fun bind(item: VipProd) {
        binding.f.text = item.vipName
        binding.d.text = item.salePrice.formatFloat()

        // Without copy text, the unit string and the struck-through market price are shown, and a
        // null marketPrice leaves that view empty.
        if (item.copyWriting.isNullOrEmpty()) {
            binding.c.setText(SR.string.vip_origin_money_unit_text)
            binding.b.text = item.marketPrice?.formatFloat()
            // Assigning flags replaces every paint flag, so only strike-through and anti-aliasing
            // remain set.
            binding.b.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            binding.c.text = item.copyWriting
            binding.b.text = ""
        }
    }

    fun getBinding() = binding
}
