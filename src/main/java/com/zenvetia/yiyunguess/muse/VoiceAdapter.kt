/*
 * Binds a list of VoiceList courses to grid cards showing a cover image and title, and forwards
 * taps to a single ItemClickListener.
 */
package com.zenvetia.yiyunguess.muse

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemVoiceCourseBinding

/**
 * 课程卡片(两列网格): 封面和标题。
 */
class VoiceAdapter : RecyclerView.Adapter<VoiceAdapter.Holder>() {

    class Holder(val binding: ItemVoiceCourseBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<VoiceList> = emptyList()
    private var listener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * Only swaps the list; the caller must notify the adapter afterwards, as MuseFragment does
     * with notifyDataSetChanged.
     */
    fun setData(data: List<VoiceList>) {
        items = data
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemVoiceCourseBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.cover.setImageURI(item.backgroundImg ?: "")
        holder.binding.title.text = item.title
        // The position is read at click time, so it follows later moves; with no listener set, a
        // tap does nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
    }
}
