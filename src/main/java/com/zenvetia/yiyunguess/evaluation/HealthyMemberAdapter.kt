/*
 * Holds the members and a selected index. It shows items.size + 1 chips, the last one being "add".
 * A member tap sets the index, redraws everything and reports through Callback; the add chip calls
 * onAddClick. setSelected picks a member by id and reports it with the attached RecyclerView as
 * the view. setItems only replaces the list and leaves redrawing to the caller.
 */
package com.zenvetia.yiyunguess.evaluation

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemHealthyMemberBinding
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity

/**
 * The family members an evaluation can be taken for, the selected one marked, and an "add" item
 * last.
 */
class HealthyMemberAdapter : RecyclerView.Adapter<HealthyMemberAdapter.ViewHolder>() {

    interface Callback {
        fun onItemClick(view: View, position: Int)
        fun onAddClick()
    }

    private val items = mutableListOf<FamilyMemberEntity>()
    private var callback: Callback? = null
    /**
     * An index into items, 0 by default; it is not reset when setItems replaces the list.
     */
    private var selected = 0

    fun setOnItemClickListener(callback: Callback) {
        this.callback = callback
    }

    /**
     * Throws for the add chip's position, since that equals items.size.
     */
    fun getItem(position: Int): FamilyMemberEntity = items[position]

    fun setItems(list: List<FamilyMemberEntity>) {
        items.clear()
        items.addAll(list)
    }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Selects the member with this id, as a tap on its chip does; an id not in the list selects
     * the first member.
     */
    fun setSelected(id: Int) {
        // Example: with ids [5, 8], setSelected(8) selects 1, and setSelected(3) finds nothing
        // (-1) and selects 0.
        selected = items.indexOfFirst { it.id == id }.coerceAtLeast(0)
        // With no members, selected is 0 and not below size, so nothing is reported. Nothing is
        // reported either before the adapter is attached. No redraw is requested here.
        if (selected < items.size) recyclerView?.let { callback?.onItemClick(it, selected) }
    }

    /** The selected member's position. */
    fun getPosition(): Int = selected

    fun addMember(member: FamilyMemberEntity) {
        items.add(member)
        // The new member goes last, before the add chip, and the selection does not move to it.
        notifyDataSetChanged()
    }

    /**
     * The extra slot is the add chip, so an empty list still shows one item.
     */
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemHealthyMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = holder.binding.tvName
        // Only the last position, equal to items.size, is the add chip.
        val isAdd = position == items.size
        val isSelected = !isAdd && position == selected
        name.text = if (isAdd) name.context.getString(R.string.member_add) else items[position].name
        name.setTextColor(Color.parseColor(if (isSelected) "#FFFFFF" else if (isAdd) "#7664FD" else "#333333"))
        name.setBackgroundColor(Color.parseColor(if (isSelected) "#7664FD" else "#F6F7FA"))
        name.setOnClickListener {
            if (isAdd) {
                callback?.onAddClick()
            } else {
                selected = position
                notifyDataSetChanged()
                // Reports the tapped TextView and the position captured when it was bound.
                callback?.onItemClick(it, position)
            }
        }
    }

    class ViewHolder(val binding: ItemHealthyMemberBinding) : RecyclerView.ViewHolder(binding.root)
}
