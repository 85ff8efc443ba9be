/*
 * Turns a list of image URL strings into full-image banner pages for BannerV. Each page inflates
 * ItemFullImageBinding into an ImageViewHolder, binding asks the holder to load the URL at that
 * position, and a click reports only the position to an optional BannerClickListener.
 */
package com.zenvetia.calligraphy.base.adapter

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BannerClickListener
import com.zenvetia.calligraphy.base.banner.BannerV
import com.zenvetia.calligraphy.utils.LayoutInflaterHelper
import com.zenvetia.module.core.databinding.ItemFullImageBinding
import com.zenvetia.calligraphy.base.adapter.ImageViewHolder as BannerImageViewHolder

class ComBannerAdapter : BannerV.BaseBannerAdapter<BannerImageViewHolder>() {
    private val dataList = ArrayList<String>()
    private var listener: BannerClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerImageViewHolder {
        return ItemFullImageBinding.inflate(
            LayoutInflaterHelper.inflaterFromGroup(parent),
            parent,
            false
        ).let { BannerImageViewHolder(it) }
    }

    /** 获取Item总数量 */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BannerImageViewHolder, position: Int) {
        // The position index is valid only while it stays below getItemCount, which is
        // dataList.size.
        val url = dataList[position]
        holder.loadImage(url)
        holder.itemView.setOnClickListener {
            // The listener is read when the click happens, so a null listener ignores the tap. The
            // position reported is the one captured at bind time.
            listener?.onItemClick(position)
        }
    }
}
