/*
 * Binds a list of VipCouponBean items to VipCouponViewHolder rows and sends a tap on any row to
 * one optional callback, along with the item and its index.
 */
package com.zenvetia.yiyunguess.vip

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.yiyunguess.vip.bean.VipCouponBean
import com.zenvetia.yiyunguess.vip.viewholder.VipCouponViewHolder

class VipCouponAdapter : BaseNoHeadRecyclerAdapter<VipCouponBean, VipCouponViewHolder>() {

    override fun onBindViewHolder(holder: VipCouponViewHolder, position: Int) {
        holder.bindView(getItem(position))
        holder.itemView.setOnClickListener {
            listener?.invoke(getItem(position), position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipCouponViewHolder =
        VipCouponViewHolder.create(parent)

    /**
     * Holds at most one click callback. Setting it again replaces the old one, and null makes taps
     * do nothing.
     */
    private var listener: ((VipCouponBean, Int) -> Unit)? = null

    fun setOnItemClickListener(funcBind: ((VipCouponBean, Int) -> Unit)?) {
        listener = funcBind
    }
}
