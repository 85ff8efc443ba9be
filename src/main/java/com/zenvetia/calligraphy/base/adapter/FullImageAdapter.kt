/*
 * Shows String image URLs from the base adapter's list as full-image rows. It reuses the banner's
 * ItemFullImageBinding layout and ImageViewHolder, and reports row clicks through the base class's
 * item click listener.
 */
package com.zenvetia.calligraphy.base.adapter

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.LayoutInflaterHelper
import com.zenvetia.module.core.databinding.ItemFullImageBinding

class FullImageAdapter : BaseNoHeadRecyclerAdapter<String, ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(
            ItemFullImageBinding.inflate(
                LayoutInflaterHelper.inflaterFromGroup(parent),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.loadImage(getItem(position))
        // The listener is looked up on each click rather than at bind time, so setting it later
        // still takes effect. A null listener makes the tap do nothing.
        holder.itemView.setOnClickListener { this@FullImageAdapter.getItemClickListener()?.onItemClick(holder.itemView, position) }
    }
}
