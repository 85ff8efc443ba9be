/*
 * Adds vertical space below every item, and above the first item only when includeTop is true. The
 * spacing is stored in dp and converted to pixels.
 */
package com.zenvetia.calligraphy.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.DisplayUtils

class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
    // dp
    private var spacing = 0

    private var includeTop: Boolean = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The spacing in dp is scaled by display density and truncated. For example, 8 dp at
        // density 2.75 gives 22 px. The default of 0 adds no space.
        val spacingPx = (spacing * DisplayUtils.getDensity()).toInt()
        outRect.left = 0
        outRect.right = 0
        outRect.bottom = spacingPx
        if (includeTop && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacingPx
        }
    }
}
