/*
 * Tests ComplaintActivity for live id 42, whose list has seven problem rows. The row helper
 * scrolls a position into view before reading it, since only bound rows have a view holder.
 * Submitting sends the chosen problem and any typed text to VipMineArea.complaints.
 */
package com.zenvetia.yiyunguess.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.mine.complaint.ComplaintActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.VipMineArea

class ComplaintTest : AppTestBase() {
    private lateinit var page: ComplaintActivity

    private fun open() {
        page = start(ComplaintActivity.createIntent(app, 42)) as ComplaintActivity
        // Waits for all seven rows and for at least one to be attached, so later lookups find
        // views.
        waitFor { list().adapter?.itemCount == 7 && list().childCount > 0 }
    }

    private fun list() = page.requireViewById<RecyclerView>(R.id.recycler_view)
    private fun row(i: Int): View {
        list().scrollToPosition(i)
        // Lets the scroll bind the row before its holder is read; without it the holder lookup can
        // be null.
        waitFor(100)
        return list().findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun tap(i: Int) {
        row(i).requireViewById<TextView>(R.id.tv_problem).performClick()
        waitFor(200)
    }

    private fun submit() {
        page.requireViewById<TextView>(R.id.btn_submit).performClick()
        waitFor(500)
    }

    @Test
    fun aChosenProblemIsSubmittedForTheConsultAndThePageCloses() {
        open()
        assertEquals("政治敏感", row(1).requireViewById<TextView>(R.id.tv_problem).text.toString())
        tap(1)
        submit()
        waitFor { page.isFinishing }
        val sent = VipMineArea.complaints.single()
        // The row at position 1 is sent as problemId 2, together with the live id given to
        // createIntent and the complaint type.
        assertEquals(2, sent["problemId"].asInt)
        assertEquals(42, sent["liveId"].asInt)
        assertEquals("yiyunMaster", sent["complaintType"].asString)
        assertEquals("我们会尽快核实您的举报内容，请您耐心等待", lastToastText())
    }

    @Test
    fun submitNeedsAChoiceAndTextForTheLastProblem() {
        open()
        submit()
        assertEquals("请选择你要投诉的选项", lastToastText())
        // The last problem (position 6) also needs typed text before it can be submitted.
        tap(6)
        submit()
        assertEquals("请输入你要投诉的内容", lastToastText())
        val describe = { row(6).requireViewById<EditText>(R.id.et_describe) }
        describe().setText("主播辱骂")
        // Text typed before another problem was chosen does not stay behind.
        tap(0)
        tap(6)
        assertEquals("", describe().text.toString())
        describe().setText("主播辱骂")
        submit()
        waitFor { VipMineArea.complaints.isNotEmpty() }
        assertEquals("主播辱骂", VipMineArea.complaints.single()["content"].asString)
    }
}
