/*
 * Shows a VipProd with the same layout and text as the parent holder, then swaps in the unselected
 * background and fixed opaque text colors.
 */
package com.zenvetia.yiyunguess.vip.viewholder

import android.graphics.Color
import com.zenvetia.yiyunguess.app_yiyun_native.R as SR
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemVipProdSelectBinding
import com.zenvetia.yiyunguess.vip.bean.VipProd

class VipProdUnselectHolder(binding: ItemVipProdSelectBinding)
    : VipProdSelectHolder(binding) {

    override fun bind(item: VipProd) {
        // The base bind sets no colors, so these overrides are the only styling this holder adds
        // after the text is filled.
        super.bind(item)
        getBinding().g.setBackgroundResource(SR.drawable.vip_prod_bg_unselect)
        getBinding().f.setTextColor(Color.parseColor("#FF000000"))
        getBinding().e.setTextColor(Color.parseColor("#FF1E2548"))
        getBinding().d.setTextColor(Color.parseColor("#FF1E2548"))
        getBinding().c.setTextColor(Color.parseColor("#FF5C6384"))
        getBinding().b.setTextColor(Color.parseColor("#FF5C6384"))
    }
}
