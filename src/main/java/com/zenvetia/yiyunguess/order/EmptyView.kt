package com.zenvetia.yiyunguess.order

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shown in place of an empty list: its text says so, and a tap runs the click action (a retry). */
class EmptyView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setClickAction(action: () -> Unit) = setOnClickListener { action() }
}
