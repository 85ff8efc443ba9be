package com.zenvetia.yiyunguess.core.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding

/**
 * A focusable popup showing a view binding's root; the subclass wires the views in initView.
 */
abstract class BaseBindingPopupWindow(
    context: Context,
    width: Int,
    height: Int,
    viewBinding: ViewBinding
) : PopupWindow(viewBinding.root, width, height, true) {

    abstract fun initView(viewBinding: ViewBinding)

    init {
        // A background lets a tap outside close the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView(viewBinding)
    }
}
