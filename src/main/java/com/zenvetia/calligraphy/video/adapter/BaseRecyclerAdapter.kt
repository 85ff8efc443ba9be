package com.zenvetia.calligraphy.video.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter with optional header views above the data rows. Subclasses give the data rows;
 * positions passed to them count from the first data row.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = ArrayList<View>()

    abstract fun getDataItemCount(): Int

    abstract fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindDataViewHolder(holder: VH?, position: Int)

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = headers.size + getDataItemCount()

    override fun getItemViewType(position: Int): Int =
        if (position < headers.size) HEADER_TYPE + position else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType >= HEADER_TYPE) object : RecyclerView.ViewHolder(headers[viewType - HEADER_TYPE]) {}
        else onCreateDataViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= headers.size) onBindDataViewHolder(holder as VH, position - headers.size)
    }

    private companion object {
        const val HEADER_TYPE = 100000
    }
}
