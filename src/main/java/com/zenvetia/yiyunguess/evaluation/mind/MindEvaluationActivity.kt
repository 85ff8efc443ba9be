/*
 * Mind-test answering screen built on EvaluationActivity. It only supplies the title and the step
 * taken once the answers are done, which swaps this screen for the mind result screen carrying the
 * same item.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.content.Context
import android.content.Intent
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.EvaluationActivity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

class MindEvaluationActivity : EvaluationActivity() {
    override fun setTitle(defaultTitle: String?) {
        // 使用实体当前标题，缺失时使用默认标题
        super.setTitle(getEvaluationItem()?.title ?: getString(R.string.mind_evaluation_title))
    }

    /**
     * Finishing after the start keeps the answer screen off the back stack, so pressing back on
     * the result does not reopen the finished test.
     */
    override fun openResult() {
        startActivity(MindEvaluationResultActivity.Launcher.createIntent(this@MindEvaluationActivity, getEvaluationItem()))
        finish()
    }

    companion object Launcher {
        fun createIntent(context: Context, entity: EvaluationItemEntity?): Intent {
            return Intent(context, MindEvaluationActivity::class.java).apply {
                putExtra("evaluationItemEntity", entity)
            }
        }
    }
}
