/*
 * Supplies the evaluation pages to a ViewPager, one EvaluationQuestionFragment per question, and
 * only the page in front is moved to resumed.
 */
package com.zenvetia.yiyunguess.evaluation

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionEntity

class EvaluationQuestionViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * 指向最新被选中的 Fragment
     */
    private var mCurrentPrimaryItem: Fragment? = null

    private var questionList: List<EvaluationQuestionEntity> = emptyList()

    fun setQuestions(list: List<EvaluationQuestionEntity>) {
        // The list is stored by reference, not copied, and getCount reads it directly.
        this.questionList = list
        notifyDataSetChanged()
    }

    override fun getCount() = questionList.size

    /**
     * Each call builds a new fragment, and the index doubles as the question number in its title,
     * so position 0 is labelled "01.".
     */
    override fun getItem(position: Int): Fragment =
        EvaluationQuestionFragment.newInstance(questionList[position], position)

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)
        mCurrentPrimaryItem = any as? Fragment
    }
}
