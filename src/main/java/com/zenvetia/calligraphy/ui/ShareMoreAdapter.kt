/*
 * Supplies share-channel rows to a RecyclerView: each row is built through ShareMoreHolder.create,
 * filled by its bind, and reports taps to the base adapter's item click listener with its
 * position.
 */
package com.zenvetia.calligraphy.ui

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter

class ShareMoreAdapter : BaseNoHeadRecyclerAdapter<ShareChannel, ShareMoreHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareMoreHolder {
        return ShareMoreHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ShareMoreHolder, position: Int) {
        holder.bind(getItem(position))
        // The listener is set again on every bind, so it carries that bind's position; if no
        // listener is registered, the tap is ignored.
        holder.binding.root.setOnClickListener {
            getItemClickListener()?.onItemClick(it, position)
        }
    }
}
