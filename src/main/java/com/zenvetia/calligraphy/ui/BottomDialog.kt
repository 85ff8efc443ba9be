/*
 * A bottom sheet dialog set up from a Builder that holds a layout id, an outside-touch cancel flag
 * and an optional callback. The constructor applies these in that order under a fixed theme.
 * onCreate then sizes the window to the screen's short edge. Only the layout has a setter, so the
 * other two keep their defaults.
 */
package com.zenvetia.calligraphy.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvetia.module.core.R

open class BottomDialog : BottomSheetDialog {


    constructor(context: Context, builder: Builder) : super(context, R.style.shareDialogTheme) {
        setContentView(builder.layoutId)
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside)
        // Runs after setContentView, so the callback can already reach the inflated views through
        // the delegate.
        builder.callback?.invoke(delegate, this)
    }

    class Builder {
        var callback: ((AppCompatDelegate, Dialog) -> Unit)? = null
            private set
        var cancelOnTouchOutside = true
            private set
        var layoutId: Int = 0
            private set


        fun setLayoutId(@LayoutRes layoutId: Int): Builder {
            this.layoutId = layoutId
            return this
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val display: Display = it.windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            // A 1080x2400 screen gives 1080 in both portrait and landscape, so the sheet never
            // spans the long edge.
            val width = minOf(metrics.widthPixels, metrics.heightPixels)
            it.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
            it.statusBarColor = Color.TRANSPARENT
        }
    }
}
