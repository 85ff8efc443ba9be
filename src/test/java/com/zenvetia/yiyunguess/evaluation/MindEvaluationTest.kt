/*
 * Robolectric tests that walk the mind-evaluation screens against the stub server: the list, the
 * detail page, the guide, the question pager, the result and the user's own evaluations. Each test
 * starts a screen with the base class helpers and waits for its asynchronous load. It then taps
 * through and checks shown texts, toasts, started intents and the orders kept in EvaluationArea.
 * Payment is driven by posting PayResult events on EventBus. Only after EvaluationArea.markPaid
 * does a successful event unlock an evaluation, so the app must confirm with the server rather
 * than trust the event.
 */
package com.zenvetia.yiyunguess.evaluation

import account.UserInfo
import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.calligraphy.user.PayResult
import org.greenrobot.eventbus.EventBus
import stubserver.EvaluationArea
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationActivity
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationDetailActivity
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationGuideActivity
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationListActivity
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationResultActivity
import com.zenvetia.yiyunguess.evaluation.mind.MyMindEvaluationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import com.zenvetia.yiyunguess.vip.BuyVipActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.VipMineArea

class MindEvaluationTest : EvaluationTestBase() {

    @Test
    fun openXinLiPageListShowsTheMindEvaluationsAndATapOpensOne() {
        // The -2 given here comes back as the skuId of the entity the tapped row sends on (checked
        // below).
        val list = start(MindEvaluationListActivity.createIntent(app, -2)) as MindEvaluationListActivity
        waitFor { list.getEntityList().isNotEmpty() }
        // The fourth entry is a placeholder row, not a real evaluation.
        assertEquals(listOf("情绪压力测评", "睡眠质量测评", "焦虑自评", "更多测评"), list.getEntityList().map { it.title })
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Tapping the placeholder only shows a toast and starts no screen, so the started-activity
        // queue is still empty before row 0 is tapped.
        tap(rows.row(3))
        assertEquals("即将上线，敬请期待", toast())
        tap(rows.row(0))
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(MindEvaluationDetailActivity::class.java.name, detail.component!!.className)
        val entity = detail.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")!!
        // Row 0 carries id 101, and its skuId is the -2 the list was opened with.
        assertEquals(101 to -2, entity.id to entity.skuId)
    }

    @Test
    fun detailShowsTheEvaluationAndStartsItThroughGuideAndQuestionsToTheScoredResult() {
        // The entity holds only id, productId and title; question count, tested count and price
        // are loaded by the detail page.
        val detail = start(MindEvaluationDetailActivity.createIntent(app, item("""{"id":102,"productId":1102,"title":"睡眠质量测评"}""")))
        val action = detail.findViewById<TextView>(R.id.q)!!
        waitFor { action.text.isNotEmpty() }
        assertEquals("共2题", detail.findViewById<TextView>(R.id.y)!!.text)
        assertEquals("1.3W人已测", detail.findViewById<TextView>(R.id.v)!!.text)
        assertEquals("¥0.00 单次测评", action.text)
        tap(action) // a free evaluation is ordered at once
        // Once the free order exists the same button changes from the price to the start label,
        // and a second tap opens the guide.
        waitFor { action.text == "立即测评" }
        tap(action)
        val guide = next<MindEvaluationGuideActivity>()
        waitFor { guide.findViewById<TextView>(R.id.tvTitle)!!.text.isNotEmpty() }
        assertEquals("睡眠质量测评须知", guide.findViewById<TextView>(R.id.tvTitle)!!.text)
        tap(guide.findViewById(R.id.btnStart)!!)
        val questions = next<MindEvaluationActivity>()
        val next = questions.findViewById<Button>(R.id.btnNext)!!
        // "1/2" means evaluation 102 has two questions; the next button only becomes the submit
        // button on the last one.
        waitFor { questions.findViewById<TextView>(R.id.tvProgress)!!.text == "1/2" }
        tap(option(questionPage(questions), "经常"))
        tap(next)
        waitFor { next.text == "提交" }
        // Two options are tapped on the second question before submitting; the score checked below
        // follows from the answers left selected.
        tap(option(questionPage(questions), "有时"))
        tap(option(questionPage(questions), "经常"))
        tap(next)
        // The question screen closes itself before the result screen is read from the
        // started-activity queue.
        waitFor { questions.isFinishing }
        val result = next<MindEvaluationResultActivity>()
        waitFor { result.findViewById<TextView>(R.id.tvScore)!!.text.isNotEmpty() }
        assertEquals("12分", result.findViewById<TextView>(R.id.tvScore)!!.text)
        assertEquals("你的得分为12分，需要关注。", result.findViewById<TextView>(R.id.tvContent)!!.text)
    }

    @Test
    fun aPaidEvaluationStaysToBuyUntilTheServerHasThePayment() {
        val detail = start(MindEvaluationDetailActivity.createIntent(app, item("""{"id":101,"productId":1101}""")))
        val action = detail.findViewById<TextView>(R.id.q)!!
        waitFor { action.text.isNotEmpty() }
        assertEquals("¥9.90 单次测评", action.text)
        val intro = detail.findViewById<RecyclerView>(R.id.j)!!
        // Both intro rows must be laid out with a real height, not just attached, before the price
        // button is tapped.
        waitFor { intro.childCount == 2 && (0..1).all { intro.getChildAt(it).height > 0 } }
        assertEquals(listOf(true, true), (0..1).map { intro.getChildAt(it).height > 0 })
        tap(action)
        // Tapping the price first creates an order on the stub, then fails to open WeChat, which
        // gives the toast below.
        waitFor { EvaluationArea.orders().isNotEmpty() }
        assertEquals("未安装微信，无法支付", toast())
        EventBus.getDefault().post(PayResult(false))
        assertEquals("支付失败", toast())
        // A success event alone is not enough: the server still has the order unpaid, so the
        // status query fails and the price stays.
        EventBus.getDefault().post(PayResult(true))
        assertEquals("支付状态查询失败", toast())
        assertEquals("¥9.90 单次测评", action.text)
        // Only after the stub marks the single order paid does the next success event turn the
        // button into the start label.
        EvaluationArea.markPaid(EvaluationArea.orders().single().orderNo)
        EventBus.getDefault().post(PayResult(true))
        waitFor { action.text == "立即测评" }
    }

    @Test
    fun aVipBoughtFromTheVipOnlyEvaluationOpensItsGuideWithoutASecondPayment() {
        // The user is logged out while the VIP-only evaluation 103 is opened.
        UserInfo.loginFlag().set(false)
        val detail = start(MindEvaluationDetailActivity.createIntent(app, item("""{"id":103,"productId":1103}""")))
        val buyVip = detail.findViewById<View>(R.id.e)!!
        waitFor { buyVip.visibility == View.VISIBLE }
        tap(buyVip)
        // The detail page starts the VIP purchase for a result; the test builds that screen from
        // the same intent so it can hand the result back.
        val request = shadowOf(detail).nextStartedActivityForResult
        val buy = Robolectric.buildActivity(BuyVipActivity::class.java, request.intent).setup()
        waitFor { buy.get().findViewById<RecyclerView>(R.id.rv_prod)!!.childCount > 0 }
        buy.get().findViewById<View>(R.id.btn_buy)!!.performClick()
        // The VIP order exists and a toast has shown (the payment could not go through WeChat)
        // before the stub marks it paid.
        waitFor { VipMineArea.orders.isNotEmpty() && lastToastText() != null }
        VipMineArea.markPaid(VipMineArea.orders.single().orderNo)
        // Pausing and resuming the buy screen makes it see the paid order and finish with
        // RESULT_OK.
        buy.pause().resume()
        waitFor { shadowOf(buy.get()).resultCode == Activity.RESULT_OK }
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null)
        val action = detail.findViewById<TextView>(R.id.q)!!
        waitFor { action.text == "立即测评" }
        tap(action)
        assertEquals(MindEvaluationGuideActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Exactly one evaluation order exists and it is paid, so the VIP path created no second
        // charge.
        assertEquals(listOf(true), EvaluationArea.orders().map { it.paid })
    }

    @Test
    fun myMindEvaluationsOpenTheResultTheQuestionsOrTheGuideByState() {
        // Three bought evaluations in different states: 101 with two of its three answers, 102
        // with both of its two answers, 103 with none.
        bought(101, answers = 2)
        bought(102, answers = 2)
        bought(103)
        val mine = start(MyMindEvaluationActivity.createIntent(app, -2))
        val rows = mine.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { rows.adapter!!.itemCount == 3 }
        val opened = (0..2).map {
            tap(rows.row(it))
            shadowOf(app).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        // 101 is unfinished and reopens the questions, 102 is complete and opens the result, 103
        // has not begun and opens the guide.
        assertEquals(listOf("MindEvaluationActivity", "MindEvaluationResultActivity", "MindEvaluationGuideActivity"), opened)
    }

    @Test
    fun goingOnWithoutAnAnswerOrHandingInWithOneMissingShowsItsMessage() {
        val questions = start(MindEvaluationActivity.createIntent(app, bought(101))) as MindEvaluationActivity
        val pager = questions.findViewById<ViewPager>(R.id.viewPager)!!
        // Evaluation 101 has three questions, one page each.
        waitFor { pager.adapter!!.count == 3 }
        tap(questions.findViewById(R.id.btnNext)!!)
        assertEquals("请先选择答案", toast())
        // Jumping straight to the last page leaves the first two unanswered; handing in then shows
        // a message and moves the pager back to page 0.
        pager.currentItem = 2
        waitFor(200)
        tap(option(questionPage(questions), "从不"))
        tap(questions.findViewById(R.id.btnNext)!!)
        assertEquals("还有题目未作答", toast())
        assertEquals(0, pager.currentItem)
    }
}
