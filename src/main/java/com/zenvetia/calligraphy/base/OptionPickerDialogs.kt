/*
 * Builds a bottom sheet dialog from option strings plus a trailing cancel row, stacked in a
 * vertical LinearLayout. The builder collects the texts, the mode and the listener. build() makes
 * every row's tap report its index, if the row is an option, and then dismiss the sheet.
 */
package com.zenvetia.calligraphy.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet of options with a cancel line under them; a tap on an option reports its index
 * and closes the sheet. A single-choice sheet shows its options as radio buttons.
 */
object OptionPickerDialogs {

    interface OnOptionSelectListener {
        fun onOptionSelected(index: Int)
        /**
         * Wired to the dialog's dismiss listener, so it runs on every dismissal: after an option,
         * after the cancel row, or after any other close.
         */
        fun onDismiss()
    }

    class OptionPickerBuilder(private val context: Context) {
        private var cancelText = ""
        private var options = listOf<String>()
        private var singleChoice = false
        private var listener: OnOptionSelectListener? = null

        fun setCancelText(text: String) = apply { cancelText = text }

        fun setOptions(vararg options: String) = apply { this.options = options.toList() }

        fun setSingleChoice(singleChoice: Boolean) = apply { this.singleChoice = singleChoice }

        fun setListener(listener: OnOptionSelectListener) = apply { this.listener = listener }

        /**
         * Each call creates a new dialog from the options as they are at that moment, so setter
         * calls made afterwards do not change a dialog already built.
         */
        fun build(): Dialog {
            val dialog = BottomSheetDialog(context)
            val sheet = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            (options + cancelText).forEachIndexed { index, text ->
                val row = if (singleChoice && index < options.size) RadioButton(context) else TextView(context)
                row.text = text
                row.gravity = Gravity.CENTER
                row.setPadding(0, 40, 0, 40)
                row.setOnClickListener {
                    // The cancel row's index equals options.size, so this check keeps it from
                    // being reported. For example, with options A and B, tapping cancel (index 2)
                    // only dismisses the sheet.
                    if (index < options.size) listener?.onOptionSelected(index)
                    dialog.dismiss()
                }
                sheet.addView(row)
            }
            dialog.setContentView(sheet)
            dialog.setOnDismissListener { listener?.onDismiss() }
            return dialog
        }
    }
}
