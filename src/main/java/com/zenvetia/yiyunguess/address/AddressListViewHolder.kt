package com.zenvetia.yiyunguess.address

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.AddressListItemBinding

/** One address: name and phone, the region and detail, the default tag and, from an order, the chosen mark. */
class AddressListViewHolder(
    private val binding: AddressListItemBinding,
    private val listener: OnAddressActionListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(entity: AddressListEntity, isFromOrderConfirm: Boolean, currentAddressId: Int) {
        binding.tvName.text = "${entity.userName ?: ""} ${entity.telNumber ?: ""}"
        binding.tvAddress.text = "${entity.provinceName ?: ""} ${entity.cityName ?: ""} ${entity.countyName ?: ""} ${entity.detailInfo ?: ""}"
        binding.tvDefault.visibility = if (entity.isDefault == 1) View.VISIBLE else View.GONE
        binding.cbChosen.visibility = if (isFromOrderConfirm) View.VISIBLE else View.GONE
        binding.cbChosen.isChecked = entity.id == currentAddressId
        binding.root.setOnClickListener { listener.onSelect(entity) }
        binding.ivEdit.setOnClickListener { listener.onEdit(entity) }
    }
}
