/*
 * Mind version of the my-evaluations screen. Its adapter starts empty in free mode, with the skuId
 * also passed as the source type. Each tapped record is stamped with the skuId and routed by its
 * evaluation status.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.content.Context
import android.content.Intent
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationListAdapter
import com.zenvetia.yiyunguess.evaluation.MyEvaluationActivity

class MyMindEvaluationActivity : MyEvaluationActivity() {
    override fun createAdapter(): HealthEvaluationListAdapter {
        return MindEvaluationListAdapter(emptyList(), true, skuId) {
            it.skuId = skuId
            // Status 1 opens the result, 2 reopens the answering screen, and any other value goes
            // to the guide. This screen is not finished, so it stays underneath.
            when (it.evalutionStatus) {
                1 -> {
                    startActivity(MindEvaluationResultActivity.Launcher.createIntent(this, it))
                }
                2 -> {
                    startActivity(MindEvaluationActivity.Launcher.createIntent(this, it))
                }
                else -> {
                    startActivity(MindEvaluationGuideActivity.Launcher.createIntent(this, it))
                }
            }
        }
    }

    companion object Launcher {
        fun createIntent(context: Context, skuId: Int): Intent {
            return Intent(context, MyMindEvaluationActivity::class.java).apply {
                putExtra("skuId", skuId)
                putExtra("questionType", 1) // 心理测试
            }
        }
    }
}
