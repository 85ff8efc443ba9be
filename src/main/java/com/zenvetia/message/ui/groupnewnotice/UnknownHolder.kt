/*
 * View holder that inflates the item_type_unkonow layout for the parent RecyclerView without
 * attaching it, and binds no data.
 */
package com.zenvetia.message.ui.groupnewnotice

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvetia.module.core.R.layout as Layouts

class UnknownHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            Layouts.item_type_unkonow,
            parent,
            false
        )
    ) {
    private val parentView = parent
}
