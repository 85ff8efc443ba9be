package com.zenvetia.yiyunguess.evaluation

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import account.UserInfo
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import network.ServiceFactory
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubserver.EvaluationArea
import java.time.Duration

/** The evaluation tests' helpers: a logged-in user, rows, taps, toasts. */
abstract class EvaluationTestBase : AppTestBase() {
    @Before
    fun logIn() {
        UserInfo.userId().set(7)
        UserInfo.loginFlag().set(true)
    }

    fun item(json: String): EvaluationItemEntity = ServiceFactory.moshi.adapter(EvaluationItemEntity::class.java).fromJson(json)!!

    /** The text of the toast shown last. */
    fun toast(): String? {
        waitFor(300)
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.zenvetia.module.core.R.id.tv_tips)?.text?.toString()
    }

    /** The row at [position], scrolled into view. */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitFor(100)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A tap, a second past the last one (list taps pass a double-tap gate). */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        waitFor(100)
    }

    /**
     * Buys [psyId] (the test marks the order paid) and answers its first [answers] questions with
     * the options at [choice], handing them in when all are; gives the bought entity.
     */
    fun bought(psyId: Int, answers: Int = 0, choice: List<Int> = List(answers) { 0 }): EvaluationItemEntity = runBlocking {
        val orderNo = createEvaOrderRequest(psyId + 1000, psyId).data!!.optString("orderNo")
        EvaluationArea.markPaid(orderNo)
        val entity = item("""{"id":$psyId,"productId":${psyId + 1000},"orderId":"$orderNo","isBuy":1}""")
        val questions = questionListRequest(psyId, 0, orderNo, 0).value!!.list!!
        questions.take(answers).forEachIndexed { i, q ->
            saveAnswerRequest(entity, i == questions.size - 1, mutableListOf(q.optionList!![choice[i]]))
        }
        entity
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T = startedActivity() as T

    /** The view of the question page on screen. */
    fun questionPage(activity: FragmentActivity): View =
        activity.supportFragmentManager.fragments.first { it.isResumed }.requireView()

    /** The option row of [page] showing [text]. */
    fun option(page: View, text: String): View {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.first { (it as? TextView)?.text == text }
    }
}
