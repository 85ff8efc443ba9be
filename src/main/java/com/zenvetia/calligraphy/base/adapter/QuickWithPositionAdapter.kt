/*
 * Backs a RecyclerView with a mutable list. It inflates either one fixed layout or the layout that
 * a MultiItemTypeSupport maps each view type to. Binding sets a row click listener and then passes
 * the holder, item and position to the subclass's convert. addAll and replaceAll change the list
 * and refresh every row.
 */
package com.zenvetia.calligraphy.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import multitype.MultiItemTypeSupport

/**
 * List adapter that inflates one layout (or one per view type) and lets [convert] fill each row
 * through a [BaseAdapterHelper], with the row's position.
 */
abstract class QuickWithPositionAdapter<T> private constructor(
    protected val context: Context,
    private val layoutId: Int,
    private val multiItemTypeSupport: MultiItemTypeSupport<T>?
) : RecyclerView.Adapter<BaseAdapterHelper>() {

    constructor(context: Context, layoutId: Int) : this(context, layoutId, null)

    constructor(context: Context, multiItemTypeSupport: MultiItemTypeSupport<T>) : this(context, 0, multiItemTypeSupport)

    /**
     * Editing data directly needs a notify call from the caller, since only addAll and replaceAll
     * notify.
     */
    val data: MutableList<T> = ArrayList()
    private var onItemClickListener: ((View, Int) -> Unit)? = null

    abstract fun convert(helper: BaseAdapterHelper, item: T, position: Int)

    override fun getItemCount(): Int = data.size

    /**
     * Without multi-type support every row has view type 0.
     */
    override fun getItemViewType(position: Int): Int =
        multiItemTypeSupport?.getItemViewType(position, data[position]) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapterHelper {
        val layout = multiItemTypeSupport?.getLayoutId(viewType) ?: layoutId
        return BaseAdapterHelper(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseAdapterHelper, position: Int) {
        // The listener is read at tap time, so setting it later still takes effect. The position
        // reported is the one captured at bind time.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(it, position) }
        convert(holder, data[position], position)
    }

    fun setOnItemClickListener(listener: ((View, Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun addAll(list: List<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceAll(list: List<T>?) {
        data.clear()
        // A null list simply leaves the adapter empty.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }
}
