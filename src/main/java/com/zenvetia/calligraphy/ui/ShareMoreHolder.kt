/*
 * Holds one share-channel row and copies a channel's icon resource and name into that row's views.
 */
package com.zenvetia.calligraphy.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.inflaterFromGroup as layoutInflater
import com.zenvetia.module.core.databinding.DialogPostMoreShareItemBinding

class ShareMoreHolder(val binding: DialogPostMoreShareItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {

        /**
         * Inflates without attaching to the parent, because RecyclerView adds holder views to
         * itself.
         */
        fun create(parent: ViewGroup): ShareMoreHolder = ShareMoreHolder(
            DialogPostMoreShareItemBinding.inflate(parent.layoutInflater(), parent, false)
        )
    }

    /**
     * Views are reused across rows, so both fields are overwritten on every bind.
     */
    fun bind(type: ShareChannel) {
        binding.ivIcon.setImageResource(type.itemImgRes)
        binding.tvName.text = type.itemName
    }
}
