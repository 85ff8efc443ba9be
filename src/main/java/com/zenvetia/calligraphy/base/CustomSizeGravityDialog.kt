/*
 * Shows a title-less dialog fragment in the module's share dialog theme, then places its window at
 * the chosen gravity and sizes it, with -1 meaning match parent.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.module.core.R

/** Dialog fragment of the given size (-1 = match parent, px otherwise) at the given gravity. */
open class CustomSizeGravityDialog(
    private val dialogWidth: Int,
    private val dialogHeight: Int,
    private val dialogGravity: Int
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.shareDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only once the dialog has been created, so gravity and size
        // are applied here and not in onCreate. A null dialog or window skips this step.
        dialog?.window?.apply {
            setGravity(dialogGravity)
            setLayout(
                if (dialogWidth == -1) ViewGroup.LayoutParams.MATCH_PARENT else dialogWidth,
                if (dialogHeight == -1) ViewGroup.LayoutParams.MATCH_PARENT else dialogHeight
            )
        }
    }
}
