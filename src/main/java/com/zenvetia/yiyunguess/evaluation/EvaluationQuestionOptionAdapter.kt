/*
 * Binds the options of one question into rows and reports taps to a caller-supplied callback
 * without changing the selection itself. Row state comes straight from the OptionEntity objects in
 * questionEntity.optionList, so the caller mutates those and then refreshes the adapter.
 */
package com.zenvetia.yiyunguess.evaluation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.R.drawable as DrawableRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.EvaluationOptionItemBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionEntity
import com.zenvetia.yiyunguess.evaluation.entity.OptionEntity

class EvaluationQuestionOptionAdapter(
    private val questionEntity: EvaluationQuestionEntity,
    private val onClick: (OptionEntity) -> Unit
) : BaseRecyclerAdapter<EvaluationQuestionOptionAdapter.ViewHolder>() {


    /**
     * A null option list gives zero rows, so onBindDataViewHolder's !! is not reached for it.
     */
    override fun getDataItemCount() = questionEntity.optionList?.size ?: 0

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            EvaluationOptionItemBinding.inflate(
                LayoutInflater.from(parent!!.context),
                parent,
                false
            )
        )
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        val optionEntity = questionEntity.optionList!![position]
        holder?.bind(optionEntity)
        // Each bind replaces the listener, so a recycled row reports the option it currently
        // shows.
        holder?.itemView?.setOnClickListener {
            onClick(optionEntity)
        }
    }

    inner class ViewHolder(private val binding: EvaluationOptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(option: OptionEntity) {
            binding.apply {
                tvOption.isSelected = option.isSelect
                tvOption.text = option.content
                // The right-side drawable follows the question type (1 is single, anything else is
                // multiple), while isSelected above carries the checked state.
                tvOption.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (questionEntity.type == 1) DrawableRes.single_choice_status_bg else DrawableRes.multiple_choice_status_bg,
                    0
                )
            }
        }
    }
}
