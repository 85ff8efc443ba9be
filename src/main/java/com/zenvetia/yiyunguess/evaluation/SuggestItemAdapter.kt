/*
 * Binds a list of suggestion groups. Each row shows a title above a nested list of that group's
 * secList entries, rendered by SuggestSecondItemAdapter. The list starts empty and is replaced as
 * a whole through setItems.
 */
package com.zenvetia.yiyunguess.evaluation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemEvaluationSuggestionBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationSuggestionsEntity

class SuggestItemAdapter : BaseRecyclerAdapter<SuggestItemAdapter.ViewHolder>() {
    private var items: List<EvaluationSuggestionsEntity> = emptyList()

    class ViewHolder(private val binding: ItemEvaluationSuggestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: EvaluationSuggestionsEntity) {
            binding.titleText.text = item.title
            // A new nested adapter is created on every bind, and a null secList yields an empty
            // nested list.
            binding.suggestionList.adapter = SuggestSecondItemAdapter(item.secList ?: emptyList())
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // parent!! throws NullPointerException if the base adapter passes null.
        val binding = ItemEvaluationSuggestionBinding.inflate(
            LayoutInflater.from(parent!!.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun getDataItemCount(): Int = items.size

    fun setItems(list: List<EvaluationSuggestionsEntity>) {
        // Replaces the list reference and redraws every row rather than diffing.
        items = list
        notifyDataSetChanged()
    }
}
