package com.zenvetia.yiyunguess.core.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding

/** Popup showing a view binding's root; dismissed by a tap outside. [initView] binds its views. */
abstract class BaseBindingPopupWindow(
    context: Context,
    width: Int,
    height: Int,
    viewBinding: ViewBinding
) : PopupWindow(viewBinding.root, width, height, true) {

    abstract fun initView(viewBinding: ViewBinding)

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        initView(viewBinding)
    }
}
