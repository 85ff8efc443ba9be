/*
 * Builder collects texts and listeners, and create inflates the common layout and fills it without
 * showing it; the caller shows the returned Dialog. Resource-id setters resolve strings at once,
 * and they and create need a non-null context.
 */
package com.zenvetia.calligraphy.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.zenvetia.module.core.R

/**
 * Prompt with a title, a message and two buttons, built with [Builder]. A button runs its click
 * listener, then closes the dialog.
 */
object CommonDialog {

    class Builder(private val context: Context?) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * The message text is centered unless setGravity changes it.
         */
        private var gravity = Gravity.CENTER
        private var negativeText: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeClick: View.OnClickListener? = null
        private var positiveClick: View.OnClickListener? = null

        fun setTitle(@StringRes id: Int) = apply { title = context!!.getString(id) }

        fun setMessage(@StringRes id: Int) = apply { message = context!!.getString(id) }

        fun setMessage(text: String?) = apply { message = text }

        /** Gravity of the message text. */
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setNegativeText(@StringRes id: Int) = apply { negativeText = context!!.getString(id) }

        fun setNegativeText(text: String?) = apply { negativeText = text }

        fun setPositiveText(@StringRes id: Int) = apply { positiveText = context!!.getString(id) }

        fun setPositiveText(text: String?) = apply { positiveText = text }

        fun setNegativeClick(listener: View.OnClickListener?) = apply { negativeClick = listener }

        fun setPositiveClickListener(listener: View.OnClickListener?) = apply { positiveClick = listener }

        fun create(): Dialog {
            val dialog = AppCompatDialog(context!!, R.style.commonDialogTheme)
            dialog.setContentView(R.layout.base_dialog_common)
            dialog.findViewById<TextView>(R.id.dialog_title)!!.apply {
                text = title
                // A null or empty title hides the title view, so it takes no space.
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            dialog.findViewById<TextView>(R.id.dialog_message)!!.apply {
                text = message
                gravity = this@Builder.gravity
            }
            // Both buttons are always wired, even without text or a listener, so tapping either
            // one still closes the dialog.
            bindButton(dialog, R.id.dialog_negative, negativeText, negativeClick)
            bindButton(dialog, R.id.dialog_positive, positiveText, positiveClick)
            return dialog
        }

        private fun bindButton(dialog: Dialog, id: Int, text: CharSequence?, click: View.OnClickListener?) {
            val button = dialog.findViewById<TextView>(id)!!
            // A null text keeps whatever the layout's button already shows.
            if (text != null) button.text = text
            // The listener runs before dismiss, so it can still read the dialog's views; with no
            // listener the button only closes the dialog.
            button.setOnClickListener {
                click?.onClick(it)
                dialog.dismiss()
            }
        }
    }
}
