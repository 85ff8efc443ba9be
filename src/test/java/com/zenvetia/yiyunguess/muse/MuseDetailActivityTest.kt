/*
 * Tests MuseDetailActivity, the meditation course page, reached by tapping a course on
 * VoiceMuseHomeActivity. The open helper waits for the home's course list and lays it out by hand
 * so rows exist. It builds the detail screen from the started intent and keeps its controller in
 * screen, so a test can stop and restart it around a VIP purchase. The free course plays chapters
 * directly; the VIP course sends non-VIP users to BuyVipActivity until VIP is bought, and again
 * once it expires. The mini player bar follows PlayerManager's state and AudioPlayService.
 */
package com.zenvetia.yiyunguess.muse

import account.UserInfo
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.lastToastText
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.NativeSdk
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.muse.play.AudioPlayService
import com.zenvetia.yiyunguess.muse.play.AudioPlayerActivity
import com.zenvetia.yiyunguess.muse.play.PlayerManager
import com.zenvetia.yiyunguess.vip.BuyVipActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.ConfigArea
import stubserver.MuseArea
import stubserver.VipMineArea
import java.time.Duration

class MuseDetailActivityTest : AppTestBase() {
    /**
     * Set by each call to open; the VIP test restarts it after buying.
     */
    private lateinit var screen: ActivityController<MuseDetailActivity>

    /** Opens the meditation course at [position] of the home as the user does. */
    private fun open(position: Int): Pair<MuseDetailActivity, RecyclerView> {
        val home = start(Intent(app, VoiceMuseHomeActivity::class.java).putExtra("bundleData", 1).putExtra("bundleDataExt1", -2)) as VoiceMuseHomeActivity
        val courses = { home.supportFragmentManager.fragments.first { it is MuseFragment }.requireView().requireViewById<RecyclerView>(R.id.recyclerView) }
        // The home holds a MuseFragment whose list has two courses: position 0 free and position 1
        // VIP.
        waitFor { home.supportFragmentManager.fragments.any { it is MuseFragment } && courses().adapter!!.itemCount == 2 }
        // The lists are measured and laid out by hand at 1080 x 1920 so that getChildAt returns
        // rows to tap.
        courses().apply { measure(0, 0); layout(0, 0, 1080, 1920) }.getChildAt(position).performClick()
        screen = Robolectric.buildActivity(MuseDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val detail = screen.get()
        val list = detail.requireViewById<RecyclerView>(R.id.e)
        waitFor { list.adapter!!.itemCount > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return detail to list
    }

    @Test
    fun aFreeCourseListsItsChaptersAndPlaysTheOneTapped() {
        val (detail, list) = open(0)
        assertEquals("入门冥想", detail.requireViewById<TextView>(R.id.m).text)
        assertEquals("共3节 · 1.3万人练习", detail.requireViewById<TextView>(R.id.k).text)
        // View h is the VIP banner; it is hidden for the free course.
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.h).visibility)
        assertEquals(listOf("呼吸", "身体扫描", "放松"), (0 until 3).map { list.getChildAt(it).requireViewById<TextView>(R.id.tvTitle).text })
        assertEquals("02:00", list.getChildAt(1).requireViewById<TextView>(R.id.tvDuration).text)

        list.getChildAt(1).performClick()
        val player = shadowOf(app).nextStartedActivity
        assertEquals(AudioPlayerActivity::class.java.name, player.component!!.className)
        // Tapping the second chapter sends its id 2012 together with the whole list of three
        // chapters to the player.
        assertEquals(2012, player.getIntExtra("currentAudioId", 0))
        assertEquals(3, player.getParcelableArrayListExtra<MuseDetailList>("audioList")!!.size)
    }

    @Test
    fun aVipCourseSendsAUserWithoutVipToBuyIt() {
        val (detail, list) = open(1)
        assertEquals(View.VISIBLE, detail.requireViewById<View>(R.id.h).visibility)

        // Both the chapter row and the button inside the banner send a user without VIP to
        // BuyVipActivity.
        list.getChildAt(0).performClick()
        assertEquals(BuyVipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        detail.requireViewById<View>(R.id.h).requireViewById<View>(R.id.e).performClick()
        assertEquals(BuyVipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aVipBoughtFromAVipCourseUnlocksItsChaptersUntilItExpires() {
        UserInfo.userId().set(7)
        val (detail, list) = open(1)
        detail.requireViewById<View>(R.id.h).requireViewById<View>(R.id.e).performClick()
        val buy = Robolectric.buildActivity(BuyVipActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The detail page is stopped while the user buys, so restarting it later makes it check
        // the VIP state again.
        screen.pause().stop()
        waitFor { buy.get().requireViewById<RecyclerView>(R.id.rv_prod).childCount > 0 }
        buy.get().requireViewById<View>(R.id.btn_buy).performClick()
        waitFor { VipMineArea.orders.isNotEmpty() && lastToastText() != null }
        VipMineArea.markPaid(VipMineArea.orders.single().orderNo)
        buy.pause().resume()
        waitFor { UserInfo.isVip() }
        buy.pause().stop().destroy()
        // Back on the course, the banner is gone and a chapter now opens the player.
        screen.restart().resume()
        assertEquals(View.GONE, detail.requireViewById<View>(R.id.h).visibility)
        list.getChildAt(0).performClick()
        assertEquals(AudioPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Moving the stub's clock 366 days ahead lets the refreshed VIP info come back expired
        // (vipStatus 2), and a freshly opened course shows the banner again.
        ConfigArea.clockAheadMs = Duration.ofDays(366).toMillis()
        NativeSdk.updateVipInfo()
        waitFor { UserInfo.yiYunVip().get()!!.vipStatus == 2 }
        assertEquals(View.VISIBLE, open(1).first.requireViewById<View>(R.id.h).visibility)
    }

    @Test
    fun theMiniPlayerPausesAndHidesAndIsGoneOnceThePlayerStops() {
        UserInfo.loginFlag().set(true)
        // The chapter list is built from the stub's data for course 201, the same course the free
        // row opens.
        val chapters = ArrayList(MuseArea.chapters(MuseArea.courses.first { it.courseId == 201 }).map {
            MuseDetailList(it["audioUrl"] as String, 201, it["duration"] as Int, it["courseDetailId"] as Int, it["title"] as String)
        })
        // Gives the first chapter's URL a 60-second duration so the media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapters[0].audioUrl), ShadowMediaPlayer.MediaInfo(60_000, 100))
        val service = Robolectric.buildService(AudioPlayService::class.java, AudioPlayService.createIntent(app, chapters, 2011))
            .create().startCommand(0, 1)
        // Lets the service start playing chapter 2011 before the course page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val bar = open(0).first.requireViewById<View>(R.id.g)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar's button b pauses playback, and the bar hides once paused.
        bar.requireViewById<View>(R.id.b).performClick()
        assertEquals(PlayerManager.STATE_PAUSE, PlayerManager.instance.playState())
        assertEquals(View.GONE, bar.visibility)

        // With the service destroyed, a newly opened course no longer shows the mini player.
        service.destroy()
        assertEquals(View.GONE, open(0).first.requireViewById<View>(R.id.g).visibility)
    }
}
