/*
 * Lists VipProd options with one of them marked as selected. setList takes the first choice from
 * the items, getItemViewType gives the selected row its own view type, and a tap moves the
 * selection and rebinds every row. The current index is read back through getSelectedPosition.
 */
package com.zenvetia.yiyunguess.vip

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.LayoutInflaterHelper
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemVipProdSelectBinding
import com.zenvetia.yiyunguess.vip.bean.VipProd
import com.zenvetia.yiyunguess.vip.viewholder.VipProdSelectHolder
import com.zenvetia.yiyunguess.vip.viewholder.VipProdUnselectHolder

class VipProdAdapter :
    BaseNoHeadRecyclerAdapter<VipProd, VipProdSelectHolder>() {
    override fun onBindViewHolder(holder: VipProdSelectHolder, position: Int) {
        holder.bind(getItem(position))

        // The item click listener fires for the selected row every time that row is bound, not
        // only when it is tapped, so it also fires after each notifyDataSetChanged.
        if (position == selectedPosition) {
            this.getItemClickListener()?.onItemClick(holder.itemView, selectedPosition)
        }

        holder.itemView.setOnClickListener {
            this.getItemClickListener()?.onItemClick(holder.itemView, position)
            // The full refresh rebinds all rows, so both the previously selected row and the newly
            // selected row get their new view types.
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipProdSelectHolder {
        return if (viewType == selectedViewType) {
            val binding = ItemVipProdSelectBinding.inflate(
                LayoutInflaterHelper.inflaterFromGroup(parent), parent, false
            )
            VipProdSelectHolder(binding)
        } else {
            val binding = ItemVipProdSelectBinding.inflate(
                LayoutInflaterHelper.inflaterFromGroup(parent), parent, false
            )
            VipProdUnselectHolder(binding)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == selectedPosition) selectedViewType else unselectedViewType
    }

    override fun setList(data: List<VipProd>?) {
        super.setList(data)
        // If several items have isSelect == 1, the last one wins. If none has it, the earlier
        // index stays, which is 0 at first.
        data?.forEachIndexed { index, vipProd ->
            if (vipProd.isSelect == 1) selectedPosition = index
        }
    }

    fun getSelectedPosition() = selectedPosition

    private var selectedPosition = 0
    private val selectedViewType = 1
    private var unselectedViewType = 0

}
