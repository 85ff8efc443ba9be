/*
 * Drives the health evaluation screens against the stub server: the list, the guide and its
 * payment, the result, and the user's own evaluations list. The result screen's checks cover its
 * light, suggestions, family members and more evaluations. Tests build state with bought, which
 * orders, marks paid and answers questions, then start a screen and wait for its content. The next
 * screen is checked through the evaluationItemEntity extra that startedEntity reads. Payment
 * outcomes reach the guide as PayResult events posted on EventBus.
 */
package com.zenvetia.yiyunguess.evaluation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import account.UserInfo
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.yiyunguess.app_yiyun_native.NativeSdk
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import stubserver.ConfigArea
import stubserver.EvaluationArea
import stubserver.StubServer
import java.time.Duration
import java.time.LocalDate

class HealthEvaluationTest : EvaluationTestBase() {

    /**
     * The !! fails the test if the screen lacks a TextView with that id.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Takes the next started activity off the queue, so each call consumes one start.
     */
    private fun startedEntity(): EvaluationItemEntity =
        shadowOf(app).nextStartedActivity.getParcelableExtra("evaluationItemEntity")!!

    @Test
    fun healthListShowsTheEvaluationsAFreeOneIsOrderedAndMyEvaluationsOpen() {
        val list = start(HealthEvaluationListActivity.createIntent(app, 5)) as HealthEvaluationListActivity
        waitFor { list.getEntityList().isNotEmpty() }
        assertEquals(listOf("体质测评", "颈椎健康测评", "心血管风险测评"), list.getEntityList().map { it.title })
        // Tapping the first row, a free evaluation, places an order and opens the next screen with
        // the entity marked bought and carrying that order's number.
        tap(list.findViewById<RecyclerView>(R.id.recyclerView)!!.row(0))
        waitFor { EvaluationArea.orders().isNotEmpty() }
        val guided = startedEntity()
        assertEquals(listOf(201, 1, EvaluationArea.orders().single().orderNo), listOf(guided.id, guided.isBuy, guided.orderId))
        tap(list.findViewById(R.id.tvMyEvaluation)!!)
        assertEquals(MyEvaluationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPaidHealthEvaluationIsBoughtFromItsGuideAndOpensOnlyOncePaid() {
        // isBuy 0 for product 1202 makes the start button go through payment.
        val guide = start(EvaluationGuideActivity.createIntent(app, item("""{"id":202,"productId":1202,"isBuy":0}""")))
        waitFor { guide.text(R.id.tvTitle).isNotEmpty() }
        assertEquals("颈椎健康测评须知", guide.text(R.id.tvTitle))
        tap(guide.findViewById(R.id.btnStart)!!)
        waitFor { EvaluationArea.orders().isNotEmpty() }
        // Without WeChat the payment stops at a toast, but the order has already been placed.
        assertEquals("未安装微信，无法支付", toast())
        // A success event alone is not enough: the stub still reports the order unpaid, so the
        // guide toasts a query failure and opens nothing.
        EventBus.getDefault().post(PayResult(true))
        assertEquals("支付状态查询失败", toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Once the stub marks the order paid, the same event finishes the guide and opens the
        // evaluation as bought.
        EvaluationArea.markPaid(EvaluationArea.orders().single().orderNo)
        EventBus.getDefault().post(PayResult(true))
        waitFor { guide.isFinishing }
        assertEquals(listOf(202, 1), startedEntity().let { listOf(it.id, it.isBuy) })
    }

    @Test
    fun resultShowsScoreSuggestionsShareAndOpensTheTappedMoreEvaluation() {
        // Two answers with options 2 and 0; skuId 5 should carry over to the evaluation opened
        // from the more list.
        val entity = bought(201, answers = 2, choice = listOf(2, 0)).apply { skuId = 5 }
        val result = start(EvaluationResultActivity.createIntent(app, entity))
        waitFor { result.text(R.id.tvScoreConclusion).isNotEmpty() }
        // 5 is the second band's end (201 tops at 10): yellow, and so are the suggestions
        assertEquals("黄灯", result.text(R.id.tvLightLevel))
        assertEquals("5分，轻度困扰", result.text(R.id.tvScoreConclusion))
        val suggestions = result.findViewById<RecyclerView>(R.id.rvSuggestions)!!
        assertEquals("生活建议", suggestions.row(0).findViewById<TextView>(R.id.titleText)!!.text)
        val advice = suggestions.row(0).findViewById<RecyclerView>(R.id.suggestionList)!!.getChildAt(0)
        assertEquals("轻度困扰", advice.findViewById<TextView>(R.id.titleText)!!.text)
        tap(result.findViewById(R.id.tvShare)!!)
        val share = (result as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("EvaluationShareDialog")
        assertTrue(share!!.isVisible)
        tap(result.findViewById<RecyclerView>(R.id.rvEvaluations)!!.row(0))
        waitFor { result.isFinishing }
        // The more-evaluations row opens 202 unbought, with skuId 5 taken from the shown entity,
        // and finishes the result screen.
        assertEquals(listOf(202, 0, 5), startedEntity().let { listOf(it.id, it.isBuy, it.skuId) })
    }

    @Test
    fun aBoughtMoreEvaluationOpensItselfNotTheShownResult() {
        // 202 is bought first, so its row in the more list must open that bought entity rather
        // than the result on screen.
        bought(202)
        val result = start(EvaluationResultActivity.createIntent(app, bought(201, answers = 2)))
        val more = result.findViewById<RecyclerView>(R.id.rvEvaluations)!!
        waitFor { more.adapter!!.itemCount == 2 }
        tap(more.row(0))
        assertEquals(202, startedEntity().id)
    }

    @Test
    fun aPullUpAsksOnceForTheNextPageWhichAReturnMeanwhileKeepsUnderTheFirst() {
        // 18 extra evaluations make the first page fill to 20 rows and leave one row for page 2.
        repeat(18) { EvaluationArea.evaluations += EvaluationArea.Evaluation(300 + it, 2, "测评$it", 0.0) }
        val screen = Robolectric.buildActivity(HealthEvaluationListActivity::class.java, HealthEvaluationListActivity.createIntent(app, 5)).setup()
        val rows = screen.get().findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { rows.adapter!!.itemCount == 20 }
        // the list's end reached twice while page 2 loads (the server holds its answer), and the screen left and back
        synchronized(StubServer) {
            repeat(2) { rows.scrollBy(0, -10); rows.scrollBy(0, 100000) }
            shadowOf(Looper.getMainLooper()).idle()
            screen.pause().resume()
        }
        waitFor { rows.adapter!!.itemCount == 21 }
        assertEquals(21, rows.adapter!!.itemCount)
        // Another pull-up once all 21 rows are in asks for no page 3: the recorded pageNum values
        // stay 1 and 2.
        rows.scrollBy(0, -10); rows.scrollBy(0, 100000)
        waitFor(300)
        assertEquals(listOf("1", "2"), StubServer.calls.filter { it.path == "evaluation/list" }.map { it.param("pageNum") })
    }

    @Test
    fun aFamilyMemberIsAddedThenChosenAndTheResultFetchedForThem() {
        val result = start(EvaluationResultActivity.createIntent(app, bought(201, answers = 2)))
        val members = result.findViewById<RecyclerView>(R.id.rvMembers)!!
        // Two member rows: the user first, then the entry that adds a member.
        waitFor { members.adapter!!.itemCount == 2 }
        assertEquals("本人", (members.row(0) as TextView).text)
        // Tapping the second row starts the add-member screen for a result; the test starts that
        // intent itself and later hands the result back.
        tap(members.row(1))
        val request = shadowOf(result).nextStartedActivityForResult
        val add = start(request.intent)
        add.findViewById<EditText>(R.id.etName)!!.setText("妈妈")
        // Only the PM choice is made, with no date, so updateBirthDay comes back as " PM" with its
        // leading space.
        tap(add.findViewById(R.id.tvMeridiem)!!)
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pmOption)!!)
        tap(add.findViewById(R.id.btnSave)!!)
        waitFor { add.isFinishing }
        val member = shadowOf(add).resultIntent.getParcelableExtra<FamilyMemberEntity>("bundleData")!!
        assertEquals(" PM", member.updateBirthDay)
        // The added member comes back as the result; the screen then fetches that member's result,
        // finds none, and offers a test for them.
        shadowOf(result).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("bundleData", member))
        waitFor { result.findViewById<View>(R.id.layoutNoResult)!!.visibility == View.VISIBLE }
        assertEquals(listOf("妈妈", "为TA测评"), listOf(result.text(R.id.tvMemberName), result.text(R.id.tvStartTest)))
        assertEquals("${member.id}", StubServer.calls.last { it.path == "evaluation/result" }.param("familyMemberId"))
        // Starting the test for the member carries the member's id as selectMemberId.
        tap(result.findViewById(R.id.tvStartTest)!!)
        assertEquals(member.id, startedEntity().selectMemberId)
    }

    @Test
    fun theLightIsGreenBelowTheFirstEndYellowUpToTheSecondRedAboveOnTheEvaluationsOwnScale() {
        // 201 tops at 10 (bands end at 2, 5, 10), 101 at 15 (3, 7, 15): 0, 2, 7 and 7 points
        val lights = listOf(201 to listOf(0, 0), 201 to listOf(1, 0), 201 to listOf(1, 2), 101 to listOf(2, 1, 0)).map { (psyId, choice) ->
            val result = start(EvaluationResultActivity.createIntent(app, bought(psyId, choice.size, choice)))
            waitFor { result.text(R.id.tvLightLevel).isNotEmpty() }
            result.text(R.id.tvLightLevel)
        }
        // Traced: 201 scores 0, below its first end 2, green; 2, past green up to 5, yellow; 7,
        // above 5, red; 101 scores 7, within its second end 7, yellow, so the same score lights
        // differently on each scale.
        assertEquals(listOf("绿灯", "黄灯", "红灯", "黄灯"), lights)
    }

    @Test
    fun myEvaluationsShowTheListOnceThereIsOneAndOpenByState() {
        val screen = Robolectric.buildActivity(MyEvaluationActivity::class.java, MyEvaluationActivity.createIntent(app, 5)).setup()
        val mine = screen.get()
        // Nothing is bought yet, so after 500 ms the empty view shows.
        waitFor(500)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.emptyView)!!.visibility)
        bought(201, answers = 2)
        // The stub clock moves 3 days ahead before 202 is bought, so its order is paid on a later
        // date than 201's.
        ConfigArea.clockAheadMs = Duration.ofDays(3).toMillis()
        bought(202)
        // The list is expected to load again on resume; the wait below relies on it.
        screen.pause().resume()
        val rows = mine.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { rows.visibility == View.VISIBLE && rows.adapter!!.itemCount == 2 }
        // each row shows the server's date on which its own order was paid
        val paidOn = listOf(0L, 3L).map { LocalDate.now().plusDays(it).toString().replace("-", ".") }
        // Expected dates are LocalDate's ISO form with dashes turned into dots, today for the
        // first row and three days on for the second.
        assertEquals(paidOn, (0..1).map { rows.row(it).findViewById<TextView>(R.id.e)!!.text.toString() })
        tap(rows.row(0))
        assertEquals(EvaluationResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBoughtVipOnlyRowReadsVipOnlyWithTheVipInForceAndVipExpiredOnceItHasExpired() {
        // 203 is bought once, then its tag is read under a future expiry and a past one.
        bought(203)
        val tags = listOf("2099-12-31", "2020-01-01").map { expiry ->
            ConfigArea.grantVip(7, expireDate = expiry)
            // The new expiry must be stored before the screen opens, so the test waits until
            // UserInfo holds it.
            NativeSdk.updateVipInfo()
            waitFor { UserInfo.yiYunVip().get()?.expireDate == expiry }
            // A fresh screen is started for each expiry so its row reflects the current VIP state.
            val rows = start(MyEvaluationActivity.createIntent(app, 5)).findViewById<RecyclerView>(R.id.recyclerView)!!
            waitFor { rows.adapter!!.itemCount == 1 }
            rows.row(0).findViewById<TextView>(R.id.d)!!.text
        }
        assertEquals(listOf("VIP专享", "VIP已过期"), tags)
    }
}
