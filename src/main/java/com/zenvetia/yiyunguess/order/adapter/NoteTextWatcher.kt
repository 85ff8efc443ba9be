package com.zenvetia.yiyunguess.order.adapter

import android.text.Editable
import android.text.TextWatcher
import com.zenvetia.yiyunguess.order.entity.MultiOrderBean

/** Keeps the typed order remark in the remark row's bean, which the order is submitted from. */
class NoteTextWatcher(private val bean: MultiOrderBean.OrderTail) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        bean.orderMem = s?.toString()
    }
}
