/*
 * Shows a finished evaluation's result. It reads the EvaluationItemEntity passed by createIntent
 * and asks HealthEvaluationViewModel for the result. When the view model's result LiveData emits,
 * it fills the title, score, text and suggestion list.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMindEvaluationResultBinding
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationViewModel
import com.zenvetia.yiyunguess.evaluation.SuggestItemAdapter
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

/**
 * 心理测评结果: the score the server made from the answers, its reading and the suggestions.
 */
class MindEvaluationResultActivity : BaseActivity() {
    private lateinit var binding: ActivityMindEvaluationResultBinding
    private val viewModel: HealthEvaluationViewModel by viewModels()
    private val suggestAdapter = SuggestItemAdapter()

    /**
     * Read lazily from the extra that createIntent stores under the same key. It is null when the
     * screen was started without that extra, and every use below falls back on a default.
     */
    private val entity by lazy {
        intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMindEvaluationResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(entity?.title ?: getString(R.string.mind_evaluation_title))
        binding.rvSuggestions.adapter = suggestAdapter
        // The observer is attached before fetchEvaluationResult runs, so the answer to that
        // request reaches it; a null result only shows a toast and leaves the views as they were.
        viewModel.result.observe(this) { result ->
            if (result == null) {
                ToastUtils.show(this, getString(R.string.al_evaluation_result_failed))
                return@observe
            }
            binding.tvTitle.text = result.title
            // A null score leaves the text empty; otherwise the value is formatted with the
            // evaluation_score_value string.
            binding.tvScore.text = result.evaluateScore?.let { getString(R.string.evaluation_score_value, it) }
            binding.tvContent.text = result.evaluateContent
            suggestAdapter.setItems(result.suggestionList)
        }
        // Missing values are sent as id 0 and an empty orderId, while selectMemberId may stay
        // null.
        viewModel.fetchEvaluationResult(entity?.id ?: 0, entity?.selectMemberId, entity?.orderId ?: "")
    }

    companion object Launcher {
        fun createIntent(context: Context, entity: EvaluationItemEntity?): Intent {
            return Intent(context, MindEvaluationResultActivity::class.java).apply {
                putExtra("evaluationItemEntity", entity)
            }
        }
    }
}
