/*
 * Shows one evaluation question as a page: a numbered title above a list of options, where tapping
 * an option updates the question entity in place. The question and its index arrive through the
 * arguments Bundle that newInstance fills. The entity is handed to
 * EvaluationQuestionOptionAdapter, which reads the same object on every bind, so selection changes
 * made here appear after notifyDataSetChanged. Each change also rewrites the entity's answer and
 * isAnswer fields and notifies the hosting EvaluationActivity. An activity-scoped view model lets
 * the activity ask a single page to redraw by questionId.
 */
package com.zenvetia.yiyunguess.evaluation

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseBindingFragment
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R.color as NativeColorRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.layout as NativeLayoutRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.FragmentEvaluationQuestionBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionEntity

class EvaluationQuestionFragment : BaseBindingFragment<FragmentEvaluationQuestionBinding>(NativeLayoutRes.fragment_evaluation_question) {

    /**
     * Read lazily from the arguments, so it is null when the fragment was built without a
     * "questionEntity" entry.
     */
    private val questionEntity: EvaluationQuestionEntity? by lazy {
        arguments?.getParcelable("questionEntity")
    }
    private val position: Int by lazy {
        arguments?.getInt("position", 0) ?: 0
    }

    private lateinit var optionAdapter: EvaluationQuestionOptionAdapter
    private val viewModel: HealthEvaluationViewModel by activityViewModels()

    // 1-based question number, zero-padded below 10, e.g. "01."
    private fun buildQuestionNumber(): String {
        val number = position + 1
        return StringBuilder().apply {
            // The boundary is position 8 versus 9: position 8 gives "09." and position 9 gives
            // "10.".
            if (position < 9) append("0")
            append(number)
            append(".")
        }.toString()
    }

    /**
     * Type 1 counts as single choice here and in the click handler; any other type, including a
     * null entity, gets the multiple-choice hint.
     */
    private fun getTypeHint() =
        if (questionEntity?.type == 1) getString(StringRes.al_single_choice)
        else getString(StringRes.al_multiple_choice)

    private val titleView: TextView by lazy {
        TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = CommonUtils.dpToPxInt(requireContext(), 20)
            }
            setTextColor(ContextCompat.getColor(requireContext(), NativeColorRes.color_value_333333))
            paint.isFakeBoldText = true
            textSize = 18f
            gravity = Gravity.CENTER_VERTICAL
        }
    }


    override fun createBinding(view: View): FragmentEvaluationQuestionBinding {
        return FragmentEvaluationQuestionBinding.bind(view)
    }

    override fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The !! makes initView throw when no questionEntity was passed. In the callback, type 1
        // keeps only the tapped id selected, while any other type toggles just the tapped option.
        optionAdapter = EvaluationQuestionOptionAdapter(questionEntity!!) { entity ->
            if (questionEntity?.type == 1) {
                questionEntity?.optionList?.forEach { it.isSelect = it.id == entity.id }
            } else {
                entity.isSelect = !entity.isSelect
            }
            questionEntity?.apply {
                // Selected ids are comma-joined in list order, so ids 3 and 7 give "3,7". No
                // selection gives an empty string, and a null option list gives null; both leave
                // isAnswer false.
                answer =
                    optionList?.filter { it.isSelect }?.map { it.id }?.joinToString(separator = ",")
                isAnswer = !answer.isNullOrEmpty()
            }
            // The whole list is refreshed because a single-choice tap can also deselect another
            // row.
            optionAdapter.notifyDataSetChanged()
            (activity as? EvaluationActivity)?.onOptionChanged()
        }
        binding.recyclerView.adapter = optionAdapter
        optionAdapter.addHeaderView(titleView)
        titleView.text = buildQuestionNumber() + (questionEntity?.question
            ?: "") + getTypeHint()

        // Redraws only when the failed id equals this page's questionId; other pages ignore
        // it.
        viewModel.saveFailedQuestionId.observe(viewLifecycleOwner) {
            it?.let {
                if (questionEntity?.questionId == it) {
                    optionAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        fun newInstance(
            questionEntity: EvaluationQuestionEntity,
            position: Int
        ): EvaluationQuestionFragment {
            return EvaluationQuestionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("questionEntity", questionEntity)
                    putInt("position", position)
                }
            }
        }
    }
}
