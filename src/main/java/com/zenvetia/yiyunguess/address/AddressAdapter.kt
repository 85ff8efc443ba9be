/*
 * Supplies address rows to a RecyclerView through BaseRecyclerAdapter's data hooks. The item count
 * comes from the held list, each view holder is built from an inflated AddressListItemBinding that
 * shares one listener, and binding hands the row's entity, the confirm-order flag and the current
 * address id to the holder. setAddresses swaps in a whole new list.
 */
package com.zenvetia.yiyunguess.address

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.AddressListItemBinding

class AddressAdapter(
    private var addresses: MutableList<AddressListEntity>,
    private val isFromOrderConfirm: Boolean,
    private val currentAddressId: Int,
    private val mAddressListener: OnAddressActionListener
) : BaseRecyclerAdapter<AddressListViewHolder>() {

    override fun getDataItemCount(): Int = addresses.size

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = AddressListItemBinding.inflate(
            LayoutInflater.from(parent?.context),
            parent,
            false
        )
        return AddressListViewHolder(binding, mAddressListener)
    }

    override fun onBindDataViewHolder(holder: AddressListViewHolder?, position: Int) {
        holder?.bind(addresses[position], isFromOrderConfirm, currentAddressId)
    }

    fun setAddresses(list: MutableList<AddressListEntity>) {
        addresses = list
        // Redraws every row, since the new list carries no record of which items changed.
        notifyDataSetChanged()
    }
}
