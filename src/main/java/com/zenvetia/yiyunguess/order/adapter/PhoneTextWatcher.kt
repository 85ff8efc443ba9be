package com.zenvetia.yiyunguess.order.adapter

import android.text.Editable
import android.text.TextWatcher
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean

/** Keeps the typed phone number in the phone row's bean, which the order is checked and submitted from. */
class PhoneTextWatcher(private val bean: OrderStatusBean.AddressBean) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        bean.telNumber = s?.toString()
    }
}
