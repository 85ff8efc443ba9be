/*
 * Mind-test version of the list adapter, which only changes how the small status tag on each row
 * is styled. The base adapter decides when each hook runs. Here the price hook shows a tag only
 * for VIP-exclusive items, and the buy-status hook picks between a red bought tag and a gold VIP
 * tag.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationListAdapter
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

class MindEvaluationListAdapter(
    list: List<EvaluationItemEntity>,
    freeMode: Boolean = false,
    sourceType: Int = 0,
    onItem: (EvaluationItemEntity) -> Unit
) : HealthEvaluationListAdapter(list, freeMode, sourceType, onItem) {

    override fun bindPriceTag(tvFree: TextView, entity: EvaluationItemEntity) {
        // Both conditions must hold: an item with exclusiveVip 1 but a null id still has its tag
        // hidden.
        if (entity.id != null && entity.exclusiveVip == 1) {
            tvFree.setBackgroundResource(R.drawable.health_evaluation_item_gold_status_bg)
            tvFree.setTextColor(Color.parseColor("#6C4600"))
            tvFree.text = tvFree.context.getString(R.string.al_vip_exclusive)
        } else {
            tvFree.visibility = View.GONE
        }
    }

    override fun bindBuyStatus(tvFree: TextView, entity: EvaluationItemEntity) {

        var backgroundResId = R.drawable.health_evaluation_item_red_status_bg
        var textColor = Color.parseColor("#FFFFFF")
        var statusText = tvFree.context.getString(R.string.al_buy_done)

        // Only isBuy 2 switches to the gold style. For example, isBuy 1 or 0 keeps the red
        // background, white text and bought label set above.
        if (entity.isBuy == 2) {
            backgroundResId = R.drawable.health_evaluation_item_gold_status_bg
            textColor = Color.parseColor("#6C4600")
            statusText = tvFree.context.getString(R.string.al_vip_exclusive)
        }

        tvFree.setBackgroundResource(backgroundResId)
        tvFree.setTextColor(textColor)
        tvFree.text = statusText
    }

}
