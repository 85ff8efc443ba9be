package com.zenvetia.yiyunguess.muse

import android.content.Intent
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

    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it).requireViewById<TextView>(R.id.title).text.toString() }
    }

    private inline fun <reified F : Fragment> page(home: VoiceMuseHomeActivity): RecyclerView =
        home.supportFragmentManager.fragments.first { it is F }.requireView().requireViewById(R.id.recyclerView)

    @After
    fun stopPlayer() = PlayerManager.instance.release()

    @Test
    fun opensAtTheMeditationTabWhoseCoursesOpenTheirDetail() {
        val home = openHome().get()
        val tabs = home.requireViewById<TabLayout>(R.id.tabLayout)
        waitFor { tabs.tabCount == 2 && page<MuseFragment>(home).adapter!!.itemCount == 2 }
        assertEquals(listOf("声音", "冥想"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.selectedTabPosition)
        val list = page<MuseFragment>(home)
        assertEquals(listOf("入门冥想", "深度睡眠"), list.titles())

        list.getChildAt(1).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(MuseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(202, detail.getParcelableExtra<VoiceList>("bundleData")!!.courseId)
        assertEquals(-2, detail.getIntExtra("bundleDataExt1", 0))
    }

    @Test
    fun aSoundOpensThePlayerAtItsFirstChapterOnceOnly() {
        val controller = openHome()
        val home = controller.get()
        waitFor { home.supportFragmentManager.fragments.any { it is VoiceFragment } }
        home.requireViewById<ViewPager>(R.id.viewPager).currentItem = 0
        waitFor { page<VoiceFragment>(home).adapter!!.itemCount == 2 }
        val list = page<VoiceFragment>(home)
        assertEquals(listOf("雨声", "海浪"), list.titles())

        list.getChildAt(0).performClick()
        var player: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { player = it } != null }
        assertEquals(AudioPlayerActivity::class.java.name, player!!.component!!.className)
        assertEquals(1011, player!!.getIntExtra("currentAudioId", 0))
        assertEquals("雨声", player!!.getParcelableArrayListExtra<MuseDetailList>("audioList")!!.single().title)

        // A recreated page does not open the player again without a tap.
        controller.recreate()
        waitFor(500)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aRefreshAfterAFailedLoadAsksForTheFirstPage() {
        val viewModel = VoiceMuseViewModel(app)
        MuseArea.down = true
        viewModel.loadVoiceMuseCourseList("sound")
        waitFor { StubServer.calls.size == 1 }
        waitFor(300)
        assertNull(viewModel.voiceEntityLiveData.value)

        MuseArea.down = false
        viewModel.loadVoiceMuseCourseList("sound")
        waitFor { viewModel.voiceEntityLiveData.value != null }
        assertEquals("1", StubServer.calls.last().param("pageNum"))
        assertEquals(2, viewModel.voiceEntityLiveData.value!!.list!!.size)

        // The one page is the last: no more pages are asked for.
        viewModel.loadNextPage("sound")
        waitFor(300)
        assertEquals("没有更多数据了", toastText())
        assertEquals(2, StubServer.calls.size)
    }
}
