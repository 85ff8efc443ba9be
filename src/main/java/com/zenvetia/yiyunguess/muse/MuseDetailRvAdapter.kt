/*
 * Binds MuseDetailList rows to MuseDetailHolder. The row at selectedPosition is styled as playing,
 * and every other row gets the lock state from the constructor's locked flag. setSelectedPosition
 * only stores the index, so a caller must refresh rows to show the change. Row clicks go to the
 * base class's item listener.
 */
package com.zenvetia.yiyunguess.muse

import android.view.View
import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter

class MuseDetailRvAdapter(private var viewType: Int, private var locked: Boolean)
    : BaseNoHeadRecyclerAdapter<MuseDetailList, MuseDetailHolder>() {

    /**
     * The value -1 matches no position, so no row shows as playing.
     */
    private var selectedPosition: Int = -1

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    override fun onBindViewHolder(holder: MuseDetailHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
        if (selectedPosition == position) {
            holder.showPlayingState()
        } else {
            holder.showLockState(locked)
        }
        holder.itemView.setOnClickListener {
            onItemClick(holder, position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MuseDetailHolder {
        // The holder receives the adapter's stored viewType, not the viewType parameter.
        return MuseDetailHolder(this.viewType, parent)
    }

    // Forwards the row click to the registered item listener
    private fun onItemClick(holder : MuseDetailHolder, position: Int, view:View){
        // The listener receives the position captured at bind time.
        getItemClickListener()?.onItemClick(holder.itemView, position)
    }

}
