/*
 * Drives the audio player page together with its service under Robolectric. The first test
 * registers a free course's chapters as media, grants the notification permission, and starts the
 * page and then the service it asked for. It goes on through play and pause, a forward skip to
 * 00:15, a pick from the list dialog and the share dialog. The second test turns notifications off
 * and checks that the service starts only after the permission request is answered, even with a
 * denial.
 */
package com.zenvetia.yiyunguess.muse.play

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.muse.MuseDetailList
import com.zenvetia.yiyunguess.muse.MuseShareDialog
import com.zenvetia.yiyunguess.web.toastText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.MuseArea
import java.time.Duration

class AudioPlayerActivityTest : AppTestBase() {

    @After
    fun stopPlayer() = PlayerManager.instance.release()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsPausesSeeksAndPicksATrackFromTheList() {
        // The chapters of the free course as the server lists them, each registered as media.
        val chapters = ArrayList(MuseArea.chapters(MuseArea.courses.first { it.courseId == 201 }).map {
            // Each chapter map from the stub becomes a MuseDetailList; a cast throws if a field
            // has another type.
            MuseDetailList(it["audioUrl"] as String, 201, it["duration"] as Int, it["courseDetailId"] as Int, it["title"] as String)
        })
        chapters.forEach {
            // Durations are in seconds and MediaInfo takes ms, with 100 ms of preparation.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audioUrl), ShadowMediaPlayer.MediaInfo(it.duration!! * 1000, 100))
        }
        // With the permission granted, the page starts the service at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // 2012 picks the chapter to start on.
        val page = start(AudioPlayerActivity.createIntent(app, chapters, 2012))
        // Android runs the service the page starts.
        Robolectric.buildService(AudioPlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // 200 ms covers the 100 ms preparation.
        idle(200)
        val title = page.requireViewById<TextView>(R.id.actionbarTitle)
        val playPause = page.requireViewById<ImageView>(R.id.playPause)
        val seekBar = page.requireViewById<SeekBar>(R.id.seekBar)
        assertEquals("身体扫描", title.text)
        // The total is the chosen chapter's registered length as mm:ss, here 120 s.
        assertEquals("02:00", page.requireViewById<TextView>(R.id.totalTime).text)
        assertEquals(R.drawable.audio_play_icon, shadowOf(playPause.drawable).createdFromResId)
        // Under the status-bar space (none here) the controls show, on the dark background that the bar's white title lies on.
        assertTrue(IntArray(2).also { page.requireViewById<View>(R.id.share).getLocationInWindow(it) }[1] < page.window.decorView.height)
        assertEquals(app.getColor(R.color.muse_player_bg), (page.window.decorView.background as ColorDrawable).color)

        // The first tap swaps the icon; the second tap toggles back, so playback runs again before
        // the skip.
        playPause.performClick()
        assertEquals(R.drawable.audio_pause_icon, shadowOf(playPause.drawable).createdFromResId)
        playPause.performClick()
        page.requireViewById<TextView>(R.id.forwardButton).performClick()
        // Forward moves the shown time to 15 s at once.
        assertEquals("00:15", page.requireViewById<TextView>(R.id.currentTime).text)
        idle(2_000)
        // Seek-bar progress is in ms: 15 s plus 2 s of play is about 17_000, with some slack below
        // and above.
        assertTrue(seekBar.progress in 16_000..17_500)

        page.requireViewById<TextView>(R.id.audioListButton).performClick()
        val dialog = (page as AudioPlayerActivity).supportFragmentManager.findFragmentByTag("AudioListDialog") as AudioListDialog
        val rows = dialog.requireView().requireViewById<RecyclerView>(R.id.audioList)
        // The dialog list is laid out by hand; its three rows are the three chapters.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(3, rows.childCount)
        // The third row is the chapter titled 放松.
        rows.getChildAt(2).performClick()
        idle(200)
        // The page title follows the track that was picked.
        assertEquals("放松", title.text)
        assertTrue(PlayerManager.instance.isPlaying())

        page.requireViewById<TextView>(R.id.share).performClick()
        val share = page.supportFragmentManager.findFragmentByTag("MuseShareDialog") as MuseShareDialog
        // The share dialog shows the current track.
        assertEquals("放松", share.requireView().requireViewById<TextView>(R.id.title).text)
        // No WeChat here: the user is told to install it.
        share.requireView().requireViewById<TextView>(R.id.shareSession).performClick()
        idle(100)
        assertTrue(toastText()!!.contains("微信"))
    }

    @Test
    fun withoutNotificationsThePageAsksAndPlaysWhateverTheAnswer() {
        // With notifications off, the page asks for POST_NOTIFICATIONS before playing.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val track = MuseDetailList("${MuseArea.chapters(MuseArea.courses[0])[0]["audioUrl"]}", 101, 60, 1011, "雨声")
        val page = start(AudioPlayerActivity.createIntent(app, arrayListOf(track), 1011))
        // No service starts while the request is open.
        assertNull(shadowOf(app).nextStartedService)

        val request = shadowOf(page).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        // The answer is fed in by hand as a denial, and the service still starts with the chosen
        // id.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(1011, shadowOf(app).nextStartedService.getIntExtra("currentAudioId", 0))
    }
}
