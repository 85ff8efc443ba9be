/*
 * Binds country code entries into RecyclerView rows built from CountryCodeItemBinding, through the
 * data-item hooks of BaseRecyclerAdapter. The listener is taken from the constructor's context.
 * When that context implements OnCountryCodeSelectListener, a row tap passes the row's entity to
 * it; otherwise taps do nothing.
 */
package com.zenvetia.yiyunguess.mine.person

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.CountryCodeItemBinding
import com.zenvetia.yiyunguess.mine.person.entity.CountryCodeEntity

class CountryCodeAdapter(
    context: Context,
    private val countryCodes: List<CountryCodeEntity>?
) : BaseRecyclerAdapter<CountryCodeAdapter.ViewHolder>() {

    private val listener: OnCountryCodeSelectListener?

    private val inflater: LayoutInflater

    /**
     * A null list is treated as empty, giving zero rows.
     */
    override fun getDataItemCount(): Int =
        if (countryCodes != null) countryCodes.size else 0

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = CountryCodeItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(private val binding: CountryCodeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onItemClick(
            adapter: CountryCodeAdapter,
            entity: CountryCodeEntity,
            v: View
        ) {
            if (adapter.listener != null) {
                adapter.listener.onCountryCodeSelected(entity)
            }
        }

        fun bind(position: Int) {
            // The last item hides its divider
            if (position == getDataItemCount() - 1) {
                binding.divider.visibility = View.GONE
            } else {
                binding.divider.visibility = View.VISIBLE
            }
            val entity: CountryCodeEntity? =
                if (countryCodes != null) countryCodes[position] else null
            if (entity != null) {

                binding.tvName.text = entity.name
                binding.tvTel.text = entity.tel

                // The click listener is replaced on every bind, so a recycled view reports the
                // entity of its current position rather than the one it showed before.
                itemView.setOnClickListener { v -> onItemClick(this@CountryCodeAdapter, entity, v) }
            }
        }
    }

    interface OnCountryCodeSelectListener {
        fun onCountryCodeSelected(entity: CountryCodeEntity)
    }


    init {
        listener = context as? OnCountryCodeSelectListener
        inflater = LayoutInflater.from(context)
    }
}
