package com.zenvetia.calligraphy.base.adapter

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Row holder of [QuickWithPositionAdapter]; finds the row's views by id once and keeps them. */
class BaseAdapterHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    fun getView(id: Int): View = views[id] ?: itemView.findViewById<View>(id)!!.also { views.put(id, it) }

    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedView")
    fun <T : View> getView(id: Int): T = getView(id) as T

    fun getTextView(id: Int): TextView = getView(id) as TextView

    fun getViewHolder(): RecyclerView.ViewHolder = this
}
