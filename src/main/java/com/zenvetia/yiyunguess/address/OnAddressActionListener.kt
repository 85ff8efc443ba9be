package com.zenvetia.yiyunguess.address

import com.zenvetia.yiyunguess.address.entity.AddressListEntity

/** What a row of the address list asks its screen to do. */
interface OnAddressActionListener {
    fun onSelect(address: AddressListEntity)

    fun onEdit(address: AddressListEntity)
}
