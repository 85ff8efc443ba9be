package com.zenvetia.yiyunguess.mine.complaint

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ComplaintItemBinding

class ComplaintAdapter(
    list: List<ComplaintItemEntity>,
    private val onItemListener: (ComplaintItemEntity) -> Unit
) : BaseRecyclerAdapter<ComplaintAdapter.ViewHolder>() {

    var items: List<ComplaintItemEntity> = list
        private set

    /**
     * NO_POSITION means no row is selected, so no row starts selected.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    // 输入框文本
    var inputText: String = ""

    // 设置数据
    fun updateItems(newItems: List<ComplaintItemEntity>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getDataItemCount(): Int = items.size

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = ComplaintItemBinding.inflate(LayoutInflater.from(parent!!.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)

        holder?.binding?.tvProblem?.setOnClickListener {
            // Tapping the row that is already selected does nothing. Picking a new row reports it,
            // clears inputText and rebinds every row.
            if (position != selectedPosition) {
                onItemListener.invoke(items[position])
                inputText = ""
                selectedPosition = position

                notifyDataSetChanged()
            }
        }

        // Every edit overwrites inputText, and null text becomes "". This is the value the
        // activity reads on submit. A holder is bound many times, so its box gets this watcher
        // once, at the first bind, and its tag marks it.
        holder?.binding?.etDescribe?.takeIf { it.tag == null }?.apply { tag = true }?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputText = s?.toString() ?: ""
            }
        })
    }

    inner class ViewHolder(val binding: ComplaintItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            binding.tvProblem.text = items[position].problem
            binding.tvProblem.isSelected = position == selectedPosition

            // Only the last row shows the description box. It is editable only while that last row
            // is the selected one.
            binding.etDescribe.visibility =
                if (position == items.size - 1) View.VISIBLE else View.GONE

            binding.etDescribe.isEnabled = (selectedPosition == items.size - 1)
            // Text typed before another row was chosen is cleared, as inputText was then.
            if (!binding.etDescribe.isEnabled) binding.etDescribe.setText("")
        }
    }
}
