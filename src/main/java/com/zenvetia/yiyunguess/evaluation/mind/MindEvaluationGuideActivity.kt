/*
 * Intro screen shown before a mind test. It reads the item passed in the intent and asks the
 * shared view model for that item's guide. When the LiveData delivers a guide, its title and text
 * are shown; when it delivers null, a failure toast appears instead. The start button hands the
 * same item on to the answering screen and closes this one.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMindEvaluationGuideBinding
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationViewModel
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationGuideEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

class MindEvaluationGuideActivity : BaseActivity() {
    private lateinit var binding: ActivityMindEvaluationGuideBinding

    private val viewModel by viewModels<HealthEvaluationViewModel>()

    /**
     * Read once, on first use, from the same extra key the launchers write; it is null when the
     * extra is absent.
     */
    private val entity by lazy {
        intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMindEvaluationGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.mind_evaluation_title))
        observeGuide()
        bindClickListeners()
    }

    private fun observeGuide() {
        viewModel.guide.observe(this) { guide ->
            guide?.also(::bindContent) ?: ToastUtils.show(this, getString(R.string.al_get_data_failed))
        }
        // A missing item falls back to id 0. The 1 is the same value the list launchers pass as
        // questionType.
        viewModel.getGuideDetail(entity?.id ?: 0, 1)
    }

    private fun bindClickListeners() {
        binding.btnStart.setOnClickListener {
            // Finishing here keeps the guide out of the back stack once the test begins.
            startActivity(MindEvaluationActivity.Launcher.createIntent(this, entity))
            finish()
        }
    }

    private fun bindContent(entity: EvaluationGuideEntity) {
        binding.tvTitle.text = entity.title
        binding.tvContent.text = entity.content
    }

    companion object Launcher {
        fun createIntent(context: Context, entity: EvaluationItemEntity?): Intent {
            return Intent(context, MindEvaluationGuideActivity::class.java).apply {
                putExtra("evaluationItemEntity", entity)
            }
        }
    }
}
