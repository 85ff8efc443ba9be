/*
 * Keeps its own list of the items, and setList replaces them all and redraws the whole list. The
 * click listener is only stored here; subclasses read it through getItemClickListener.
 */
package com.zenvetia.calligraphy.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** List adapter over a list of items, with an optional item click listener that rows report to. */
abstract class BaseNoHeadRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()
    private var itemClickListener: ItemClickListener? = null

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * Null empties the list; the given list's elements are copied in, so later changes to that
     * list are not seen.
     */
    open fun setList(data: List<T>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItemClickListener(): ItemClickListener? = itemClickListener

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    /** `addItemListener { onItemClick { view, position -> } }` */
    fun addItemListener(block: ItemListener.() -> Unit) {
        val click = ItemListener().apply(block).click
        // An empty block leaves click null, which clears any listener set before.
        itemClickListener = click?.let { ItemClickListener { view, position -> it(view, position) } }
    }

    class ItemListener {
        internal var click: ((View, Int) -> Unit)? = null

        fun onItemClick(block: (View, Int) -> Unit) {
            click = block
        }
    }
}
