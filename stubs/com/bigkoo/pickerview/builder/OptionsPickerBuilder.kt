// Stand-in for Android-PickerView (not served): the builder of an OptionsPickerView, with the
// options that the app sets.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var cancelText = "Cancel"
    private var submitText = "Submit"
    private var restoreItem = false

    fun setCancelText(text: String) = apply { cancelText = text }

    fun setSubmitText(text: String) = apply { submitText = text }

    /** Whether choosing in a column sets the columns after it back to their first item. */
    fun isRestoreItem(restore: Boolean) = apply { restoreItem = restore }

    fun <T> build() = OptionsPickerView<T>(context, listener, cancelText, submitText, restoreItem)
}
