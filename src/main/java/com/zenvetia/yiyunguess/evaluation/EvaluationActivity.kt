/*
 * Runs one evaluation's questions for the EvaluationItemEntity in the intent. The loaded list
 * fills the pager, seeds the view model's unansweredIds and opens the first unanswered page.
 * Question pages call onOptionChanged, which saves the current answer with isEnd false. Next
 * either refuses, moves on, or on the last page hands in with isEnd true once all other questions
 * are answered. A true answerSaved then opens the result. Subclasses may replace setTitle and
 * openResult.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityEvaluationBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionEntity

/**
 * 答题页: one question page each (EvaluationQuestionFragment). An answer is saved as soon as it is
 * chosen; the last question hands the answers in, and the result page opens once they are saved.
 */
open class EvaluationActivity : BaseActivity() {

    private lateinit var binding: ActivityEvaluationBinding
    private val viewModel: HealthEvaluationViewModel by viewModels()
    private lateinit var pagerAdapter: EvaluationQuestionViewPagerAdapter
    private var questions: List<EvaluationQuestionEntity> = emptyList()

    /**
     * Read once from the intent. When the extra is missing it is null, and the load below sends
     * zeros and an empty order number.
     */
    private val entity: EvaluationItemEntity? by lazy {
        intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")
    }

    /**
     * Exposes the evaluation being taken, including its member and order fields.
     */
    fun getEvaluationItem(): EvaluationItemEntity? = entity

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityEvaluationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // Falls back to the default title when the entity or its title is null.
        setTitle(entity?.title ?: getString(R.string.health_evaluation_title))
        pagerAdapter = EvaluationQuestionViewPagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateProgress()
        })
        binding.btnNext.setOnClickListener { onNextClick() }
        observeViewModel()
        // Each missing field is sent as 0, or as "" for the order number.
        viewModel.loadQuestions(
            entity?.id ?: 0,
            entity?.selectMemberId ?: 0,
            entity?.orderId ?: "",
            entity?.skuId ?: 0
        )
    }

    private fun observeViewModel() {
        viewModel.questionList.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                ToastUtils.show(this, getString(R.string.al_evaluation_info_failed))
                return@observe
            }
            questions = list
            // Holds only questions not yet answered; questions with a null id are dropped.
            viewModel.unansweredIds.value =
                list.filter { !it.isAnswer }.mapNotNull { it.questionId }.toMutableList()
            pagerAdapter.setQuestions(list)
            // A test taken up again goes on at its first unanswered question.
            binding.viewPager.currentItem = list.indexOfFirst { !it.isAnswer }.coerceAtLeast(0)
            updateProgress()
        }
        // Only a true value opens the result; false or null does nothing.
        viewModel.answerSaved.observe(this) { if (it == true) openResult() }
    }

    /**
     * Called by the question page after its options changed: an answered question is saved.
     */
    fun onOptionChanged() {
        // Returns quietly when the pages are not loaded yet or the intent had no evaluation.
        val question = questions.getOrNull(binding.viewPager.currentItem) ?: return
        val item = entity ?: return
        // A question whose isAnswer is false is not saved, so clearing every option sends nothing.
        if (question.isAnswer) viewModel.saveAnswer(item, chosenOptions(question), false)
    }

    private fun onNextClick() {
        val position = binding.viewPager.currentItem
        val question = questions.getOrNull(position) ?: return
        // Next refuses while the current question has no answer.
        if (!question.isAnswer) {
            ToastUtils.show(this, getString(R.string.evaluation_choose_answer))
        } else if (position < questions.size - 1) {
            binding.viewPager.currentItem = position + 1
        } else {
            // Every other question must be saved before the last answer hands them in.
            val unanswered = viewModel.unansweredIds.value.orEmpty().filter { it != question.questionId }
            if (unanswered.isNotEmpty()) {
                ToastUtils.show(this, getString(R.string.evaluation_unanswered))
                binding.viewPager.currentItem = questions.indexOfFirst { it.questionId == unanswered[0] }
            } else {
                // Without an evaluation nothing is handed in and no result opens.
                viewModel.saveAnswer(entity ?: return, chosenOptions(question), true)
            }
        }
    }

    /**
     * A new list of the selected options; it is empty when optionList is null.
     */
    private fun chosenOptions(question: EvaluationQuestionEntity) =
        question.optionList.orEmpty().filter { it.isSelect }.toMutableList()

    private fun updateProgress() {
        val position = binding.viewPager.currentItem
        // Shows a 1-based position: page index 2 of 10 questions reads as 3 of 10.
        binding.tvProgress.text = getString(R.string.evaluation_progress, position + 1, questions.size)
        binding.btnNext.setText(
            if (position == questions.size - 1) R.string.evaluation_submit else R.string.evaluation_next
        )
    }

    open fun setTitle(defaultTitle: String?) {
        setTitleText(defaultTitle ?: "")
    }

    /**
     * Opens the result of the answers just handed in.
     */
    open fun openResult() {
        // The same entity is forwarded, and finish keeps the answered questions from being reached
        // by going back.
        startActivity(EvaluationResultActivity.createIntent(this, entity))
        finish()
    }

    companion object {
        fun createIntent(context: Context, entity: EvaluationItemEntity?): Intent {
            return Intent(context, EvaluationActivity::class.java).apply {
                // The same key the lazy entity reads.
                putExtra("evaluationItemEntity", entity)
            }
        }
    }
}
