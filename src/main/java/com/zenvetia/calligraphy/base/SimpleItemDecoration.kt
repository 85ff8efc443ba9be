/*
 * Reserves a gap after each list row and paints it with a solid color: below the row in vertical
 * lists, to its right in horizontal ones. getItemOffsets and onDraw both decide through hasGap and
 * isHorizontal, so the painted rectangle matches the reserved space. The builder supplies color,
 * size and edge mode, with includeEdge on by default.
 */
package com.zenvetia.calligraphy.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of [size] px in [color] between list rows (beside them in a horizontal list); with
 * includeEdge also after the last row.
 */
class SimpleItemDecoration private constructor(
    private val color: Int,
    private val size: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = this@SimpleItemDecoration.color }

    /**
     * A missing or non-linear layout manager counts as vertical. GridLayoutManager extends
     * LinearLayoutManager, so its orientation is used.
     */
    private fun isHorizontal(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

    private fun hasGap(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // NO_POSITION gets no gap. Without includeEdge the last row is skipped: with 5 items,
        // positions 0 to 3 get a gap and position 4 does not.
        return position != RecyclerView.NO_POSITION && (includeEdge || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasGap(view, parent)) return
        if (isHorizontal(parent)) outRect.right = size else outRect.bottom = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasGap(child, parent)) continue
            if (isHorizontal(parent)) {
                // Each rectangle starts at the child's edge and spans exactly size px, filling the
                // offset set in getItemOffsets.
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            } else {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            }
        }
    }

    class Builder {
        /**
         * Color 0 is fully transparent and size 0 adds no gap, so both must be set for a visible
         * divider.
         */
        private var color = 0
        private var size = 0
        private var includeEdge = true

        fun color(color: Int) = apply { this.color = color }

        fun size(size: Int) = apply { this.size = size }

        fun includeEdge(includeEdge: Boolean) = apply { this.includeEdge = includeEdge }

        fun build() = SimpleItemDecoration(color, size, includeEdge)
    }
}
