/*
 * Binds a list of EvaluationItemEntity records into RecyclerView rows inflated from
 * HealthEvaluationListItemBinding, using BaseRecyclerAdapter's data-item hooks. The adapter holds
 * the current list, which setItems replaces wholesale. Each bind reads the item at its position,
 * and a row click hands that same item to onItem. freeMode picks the tag rule: bindBuyStatus uses
 * the purchase flag and the stored VIP record, while bindPriceTag uses VIP exclusivity and price.
 * The holder sets visibility, colours and text again on every bind, so recycled rows keep nothing
 * from a previous item.
 */
package com.zenvetia.yiyunguess.evaluation

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.NumberFormats
import com.zenvetia.calligraphy.utils.formatTwoDecimals
import com.zenvetia.calligraphy.utils.toHtmlPrice
import com.zenvetia.calligraphy.video.adapter.BaseRecyclerAdapter
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.HealthEvaluationListItemBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import account.UserInfo

open class HealthEvaluationListAdapter(
    private var list: List<EvaluationItemEntity>,
    private val freeMode: Boolean = false,
    private val sourceType:Int = 0,
    private val onItem: (EvaluationItemEntity) -> Unit
) :
    BaseRecyclerAdapter<HealthEvaluationListAdapter.ViewHolder>() {

    override fun getDataItemCount(): Int {
        return list.size
    }

    override fun onCreateDataViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            HealthEvaluationListItemBinding.inflate(
                LayoutInflater.from(parent!!.context), parent, false
            )
        )
    }

    /**
     * The click listener is installed again on every bind, so a recycled view always invokes
     * onItem with the entity for its latest position.
     */
    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(list[position])
        holder?.itemView?.run {
            setOnClickListener {
                AndroidUtils.ignoreFastClick(it)
                onItem.invoke(list[position])
            }
        }
    }

    fun isFreeMode(): Boolean = freeMode

    inner class ViewHolder(private val binding: HealthEvaluationListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(entity: EvaluationItemEntity) {
            binding.b.setImageURI(entity.thumbnail.orEmpty())
            // Forced visible before either tag method runs, because bindPriceTag can hide this
            // view and a recycled row would otherwise stay hidden.
            binding.d.visibility = View.VISIBLE
            // In free mode, payedUpTime is shown only when it is non-empty, with every dash turned
            // into a dot. Otherwise, the count line appears only for items that have an id.
            if (isFreeMode()) {
                bindBuyStatus(binding.d, entity)
                binding.e.visibility =
                    if (entity.payedUpTime.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.e.text = entity.payedUpTime?.replace("-", ".")
            } else {
                bindPriceTag(binding.d, entity)
                binding.e.visibility = if (entity.id != null) View.VISIBLE else View.GONE
                binding.e.text = binding.root.context.getString(
                    R.string.al_evaluation_number,
                    formatEvaluationCount(entity.evaltionNum ?: 0)
                )
            }

            binding.j.text = entity.title
            binding.c.text = entity.briefIntroduce
            // A null market price counts as zero and hides the struck-through price. The text is
            // still set, so a price of 3.5 renders as ¥ followed by formatTwoDecimals of 3.5.
            binding.f.visibility = if ((entity.marketPrice ?: .0) == .0) View.GONE else View.VISIBLE
            binding.f.text = "¥${(entity.marketPrice ?: 0.0).formatTwoDecimals()}"
            binding.f.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

            // A null or zero price shows the smaller free label and hides the extra price view.
            // Any other price goes through toHtmlPrice at 18f.
            if ((entity.price ?: .0) == .0) {
                binding.i.visibility = View.GONE
                binding.g.textSize = 16f
                binding.g.text = binding.root.context.getString(R.string.al_free)
            } else {
                binding.i.visibility = View.VISIBLE
                binding.g.textSize = 18f
                binding.g.text = entity.price.toHtmlPrice()
            }
            // The normal colour and arrow are applied first on purpose. An id-less item then
            // overrides them with grey, and the next bind restores the normal look.
            binding.h.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_value_7664fd))
            binding.h.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.health_evaluation_item_normal_right_arrow,
                0
            )
            binding.h.text = entity.button

            if (entity.id == null) {
                binding.h.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.color_value_b8bbbf)
                )
                binding.h.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.health_evaluation_item_gray_right_arrow,
                    0
                )
            }
        }
    }

    /**
     * Elvis binds tighter than ==, so the second branch means the item has an id and a null or
     * zero price. Exclusivity is checked first, so an exclusive free item gets the gold tag.
     */
    open fun bindPriceTag(tvFree: TextView, entity: EvaluationItemEntity) {
        var bgRes = 0
        var textColor = 0
        var text = ""
        if (entity.id != null && entity.exclusiveVip != null && entity.exclusiveVip == 1) {
            bgRes =
                R.drawable.health_evaluation_item_gold_status_bg
            textColor =
                Color.parseColor("#6C4600")
            text = tvFree.context.getString(R.string.al_vip_exclusive)
        } else if (entity.id != null && entity.price ?: 0.0 == 0.0) {
            bgRes =
                R.drawable.health_evaluation_item_red_status_bg
            textColor =
                Color.parseColor("#FFFFFF")
            text = tvFree.context.getString(R.string.health_evaluation_free_limited_time)
        } else {
            // The final assignments still run after hiding, clearing the background to resource 0
            // and the text to empty.
            tvFree.visibility = View.GONE
        }
        tvFree.setBackgroundResource(bgRes)
        tvFree.setTextColor(textColor)
        tvFree.text = text
    }

    /**
     * Any isBuy value other than 1 or 2 keeps the red purchased-tag defaults.
     */
    open fun bindBuyStatus(tvFree: TextView, entity: EvaluationItemEntity) {
        var bgRes = R.drawable.health_evaluation_item_red_status_bg
        var textColor = Color.parseColor("#FFFFFF")
        var text = tvFree.context.getString(R.string.al_buy_done)
        if (entity.isBuy == 1) {
            textColor = Color.parseColor("#FFFFFF")
            // With isBuy 1, a null or zero price shows the limited-time-free label instead of the
            // purchased one.
            text = if (entity.price ?: .0 == .0) {
                tvFree.context.getString(R.string.health_evaluation_free_limited_time)
            } else {
                tvFree.context.getString(R.string.al_buy_done)
            }
        }else if(entity.isBuy == 2){
            bgRes = R.drawable.health_evaluation_item_gold_status_bg
            textColor = Color.parseColor("#6C4600")
            text = tvFree.context.getString(R.string.al_vip_exclusive)
            // vipStatus 2: the membership has expired
            if ((UserInfo.yiYunVip().get() as UserVip?)?.vipStatus == 2) {
                bgRes = R.drawable.health_evaluation_item_grey_status_bg
                textColor = Color.parseColor("#FFFFFF")
                text = tvFree.context.getString(R.string.al_vip_expired)
            }
        }
        tvFree.setBackgroundResource(bgRes)
        tvFree.setTextColor(textColor)
        tvFree.text = text
    }

    /**
     * Counts from 10000 upward are scaled to units of ten thousand with a w suffix, so 25000
     * becomes formatDoubleWithMode(2.5) followed by w. Smaller counts print as plain integers.
     */
    private fun formatEvaluationCount(number: Int): String {
        if (number >= 10000) {
            return NumberFormats.formatDoubleWithMode(number / 10000.0) + "w"
        } else {
            return number.toString()
        }
    }

    /**
     * Replaces the list reference and redraws every row, with no diffing.
     */
    fun setItems(list: List<EvaluationItemEntity>) {
        this.list = list
        notifyDataSetChanged()
    }
}
