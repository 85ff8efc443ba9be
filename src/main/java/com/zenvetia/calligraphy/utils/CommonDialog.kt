/*
 * Shows a dialog whose layout, cancelability and view-setup hook all come from a Builder. onCreate
 * applies cancelability and the title-less style before any view exists. onCreateView inflates the
 * builder's layout. onViewCreated then hands the dialog to the builder's callback so the caller
 * can bind its views.
 */
package com.zenvetia.calligraphy.utils

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenvetia.calligraphy.R

/**
 * 通用弹窗
 *
 */
open class CommonDialog(
    open val builder: Builder = Builder()
) : DialogFragment(builder.layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.isCancelable = builder.isCancelable
        setStyle(STYLE_NO_TITLE, R.style.shareDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(builder.layoutId, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        builder.viewCreatedCallback?.invoke(this)
    }

    /**
     * Returns early when the fragment is already added, so a second call while it is showing does
     * nothing. The tag is empty.
     */
    fun showIfNotAdded(manager: FragmentManager) {
        if (this.isAdded) {
            return
        }
        super.show(manager, "")
    }

    class Builder {
        var layoutId: Int = 0
            private set
        var viewCreatedCallback: ((dialog: DialogFragment) -> Unit)? = null
            private set
        var isCancelable = true
            private set


        /**
         * Returns the same builder so calls can be chained.
         */
        fun setLayoutId(id: Int): Builder {
            this.layoutId = id
            return this
        }
    }
}
