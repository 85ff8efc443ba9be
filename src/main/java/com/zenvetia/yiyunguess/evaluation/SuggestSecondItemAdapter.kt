/*
 * Renders a fixed list of suggestion entries, each as an optional title over its content text. The
 * list is set once in the constructor and has no setter, so new data needs a new adapter instance,
 * as SuggestItemAdapter creates on every bind.
 */
package com.zenvetia.yiyunguess.evaluation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemSecondSuggestBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationSuggestionsEntity

class SuggestSecondItemAdapter(private val items: List<EvaluationSuggestionsEntity>) :
    BaseRecyclerAdapter<SuggestSecondItemAdapter.ViewHolder>() {

    class ViewHolder(private val binding: ItemSecondSuggestBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EvaluationSuggestionsEntity) {
            // 有标题则显示，没有则直接隐藏
            binding.titleText.visibility = if (item.title.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            binding.titleText.text = item.title
            binding.contentText.text = item.content
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemSecondSuggestBinding.inflate(LayoutInflater.from(parent!!.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun getDataItemCount(): Int = items.size
}
