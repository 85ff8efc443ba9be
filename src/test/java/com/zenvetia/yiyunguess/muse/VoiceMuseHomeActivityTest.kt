/*
 * Drives the sound-and-meditation home under Robolectric against the stub server. openHome builds
 * the activity with the same extras its caller passes, and page finds one tab's list once its
 * fragment exists. titles and pull lay out that list and drag it the way a finger would. The tests
 * cover the starting tab and the detail intent it sends, a sound opening the player only when
 * tapped, view-model paging after a failed load, and pull-up paging with a refresh that starts
 * again from page 1.
 */
package com.zenvetia.yiyunguess.muse

import access.AccessGate
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.muse.play.AudioPlayerActivity
import com.zenvetia.yiyunguess.muse.play.PlayerManager
import com.zenvetia.yiyunguess.web.toastText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.MuseArea
import stubserver.StubServer

class VoiceMuseHomeActivityTest : AppTestBase() {

    /** The home as openMingXiangPage starts it. */
    private fun openHome() = Robolectric.buildActivity(
        VoiceMuseHomeActivity::class.java,
        Intent(app, VoiceMuseHomeActivity::class.java).putExtra("bundleData", 1).putExtra("bundleDataExt1", -2)
    ).setup()

    /**
     * Only attached children are read, so the result is the rows currently laid out, not the whole
     * adapter; each row must hold an R.id.title TextView or requireViewById throws.
     */
    private fun RecyclerView.titles(): List<String> {
        // Measuring with spec 0 (UNSPECIFIED) and then laying out at a fixed 1080×1920 makes the
        // RecyclerView attach rows without a real window size.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it).requireViewById<TextView>(R.id.title).text.toString() }
    }

    /** A finger's pull of [dy] px on the list at its end (up, dy < 0) or top (down). */
    private fun RecyclerView.pull(dy: Float) {
        // An up pull scrolls to the last item and a down pull to item 0, so the list sits at the
        // edge where the drag means load-more or refresh.
        scrollToPosition(if (dy < 0) adapter!!.itemCount - 1 else 0)
        // Called only for its layout pass, so the scroll takes effect before the touch.
        titles()
        // The events go to the list's parent so the view around the list sees the drag; the move
        // lands dy px from the down at y=300, e.g. pull(-200f) goes from 300 to 100. No ACTION_UP
        // is sent.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE))
            (parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 300f + if (action == MotionEvent.ACTION_MOVE) dy else 0f, 0))
    }

    /**
     * Throws NoSuchElementException while no fragment of type F is attached, and needs that
     * fragment's view to exist, which is why tests wait for the fragment first.
     */
    private inline fun <reified F : Fragment> page(home: VoiceMuseHomeActivity): RecyclerView =
        home.supportFragmentManager.fragments.first { it is F }.requireView().requireViewById(R.id.recyclerView)

    /**
     * PlayerManager.instance is shared by every test, so it is released after each one.
     */
    @After
    fun stopPlayer() = PlayerManager.instance.release()

    @Test
    fun opensAtTheMeditationTabWhoseCoursesOpenTheirDetail() {
        val home = openHome().get()
        val tabs = home.requireViewById<TabLayout>(R.id.tabLayout)
        // Both conditions are needed: the tabs can be there before the meditation list has its two
        // courses.
        waitFor { tabs.tabCount == 2 && page<MuseFragment>(home).adapter!!.itemCount == 2 }
        assertEquals(listOf("声音", "冥想"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        // The bundleData extra 1 from openHome selects the second tab.
        assertEquals(1, tabs.selectedTabPosition)
        val list = page<MuseFragment>(home)
        assertEquals(listOf("入门冥想", "深度睡眠"), list.titles())

        list.getChildAt(1).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each start is seen
        // once.
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(MuseDetailActivity::class.java.name, detail.component!!.className)
        // The second row is course 202; the home's bundleDataExt1 of -2 is passed on unchanged.
        assertEquals(202, detail.getParcelableExtra<VoiceList>("bundleData")!!.courseId)
        assertEquals(-2, detail.getIntExtra("bundleDataExt1", 0))
    }

    @Test
    fun aSoundOpensThePlayerAtItsFirstChapterOnceOnly() {
        val controller = openHome()
        val home = controller.get()
        waitFor { home.supportFragmentManager.fragments.any { it is VoiceFragment } }
        // Tab 0 is the sound list.
        home.requireViewById<ViewPager>(R.id.viewPager).currentItem = 0
        waitFor { page<VoiceFragment>(home).adapter!!.itemCount == 2 }
        val list = page<VoiceFragment>(home)
        assertEquals(listOf("雨声", "海浪"), list.titles())

        list.getChildAt(0).performClick()
        var player: Intent? = null
        // The player starts asynchronously, so the intent is captured inside the wait instead of
        // being read once afterwards.
        waitFor { shadowOf(app).nextStartedActivity?.also { player = it } != null }
        assertEquals(AudioPlayerActivity::class.java.name, player!!.component!!.className)
        // 1011 is the first chapter of the rain course.
        assertEquals(1011, player!!.getIntExtra("currentAudioId", 0))
        assertEquals("雨声", player!!.getParcelableArrayListExtra<MuseDetailList>("audioList")!!.single().title)

        // A recreated page does not open the player again without a tap.
        controller.recreate()
        // A fixed wait gives any start after recreate time to happen; the earlier start was
        // already taken off the queue, so an intent here could only be a new one.
        waitFor(500)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aRefreshAfterAFailedLoadAsksForTheFirstPage() {
        // The view model is tested on its own, without a screen.
        val viewModel = VoiceMuseViewModel(app)
        // With the stub's muse area down, the first request fails.
        MuseArea.down = true
        viewModel.loadVoiceMuseCourseList("sound")
        waitFor { StubServer.calls.size == 1 }
        // Extra time for any late result to reach the LiveData before asserting it stayed null.
        waitFor(300)
        assertNull(viewModel.voiceEntityLiveData.value)

        MuseArea.down = false
        viewModel.loadVoiceMuseCourseList("sound")
        waitFor { viewModel.voiceEntityLiveData.value != null }
        // The retry asks for page 1 again, so the failed load did not move the page number on.
        assertEquals("1", StubServer.calls.last().param("pageNum"))
        assertEquals(2, viewModel.voiceEntityLiveData.value!!.list!!.size)

        // The one page is the last: no more pages are asked for.
        viewModel.loadNextPage("sound")
        waitFor(300)
        // With the last page already held, loadNextPage only shows the toast and sends no third
        // request.
        assertEquals("没有更多数据了", toastText())
        assertEquals(2, StubServer.calls.size)
    }

    @Test
    fun pullUpAddsTheNextPageWhoseCoursesOpenAndARefreshStartsAgain() {
        // 51 extra sound courses plus the two seeded ones make 53, a first page of 50 and a second
        // of 3; ids run 1000..1050 and titles 课0..课50.
        repeat(51) { MuseArea.courses += MuseArea.Course(1000 + it, "sound", 0, "课$it", "", 0, listOf("章$it")) }
        val home = openHome().get()
        waitFor { home.supportFragmentManager.fragments.any { it is VoiceFragment } }
        home.requireViewById<ViewPager>(R.id.viewPager).currentItem = 0
        waitFor { page<VoiceFragment>(home).adapter!!.itemCount == 50 }
        val list = page<VoiceFragment>(home)

        list.pull(-200f)
        // 50 + 3 = 53 once the up pull has loaded page 2.
        waitFor { list.adapter!!.itemCount == 53 }
        list.scrollToPosition(52)
        // Rows 48–52 hold 课46..课50 because the two seeded courses come first.
        assertEquals(listOf("课46", "课47", "课48", "课49", "课50"), list.titles().takeLast(5))
        // AccessGate passes a tap 500 ms after the last, an earlier test's too: after one it passes, wait.
        while (!AccessGate.getInstance().isAllowed()) SystemClock.sleep(100)
        SystemClock.sleep(500)
        // The last row is course 1050 (1000 + 50).
        list.getChildAt(list.childCount - 1).performClick()
        var player: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { player = it } != null }
        // As 1011 is course 101's first chapter, 10501 is expected for course 1050's first
        // chapter.
        assertEquals(10501, player!!.getIntExtra("currentAudioId", 0))

        // The last page is held: a pull up asks for nothing; a refresh asks for page 1 and pulls up load again.
        val calls = StubServer.calls.size
        list.pull(-200f)
        list.pull(200f)
        waitFor { list.adapter!!.itemCount == 50 }
        // Only the refresh sent a course-list request, and it was for page 1; the first up pull
        // sent nothing because the last page was already held.
        assertEquals(listOf("1"), StubServer.calls.drop(calls).filter { it.path == "muse/courses" }.map { it.param("pageNum") })
        // After the refresh the list starts with the seeded course again.
        assertEquals("雨声", list.titles().first())
        // A new up pull loads page 2 again, which shows that the refresh cleared the last-page
        // state.
        list.pull(-200f)
        waitFor { list.adapter!!.itemCount == 53 }
        assertEquals(53, list.adapter!!.itemCount)
    }
}
