/*
 * Checks the shared PlayerManager and its AudioPlayService under Robolectric, with
 * ShadowMediaPlayer given media for the two tracks. registerMedia sets each URL's length and a
 * short preparation delay. The tests then advance the main looper's fake clock with idle, and the
 * manager is released after each test. They cover foreground playback ending with the service, the
 * single, single-loop and order modes reached through switchPlayMode, and pausing with a seek.
 */
package com.zenvetia.yiyunguess.muse.play

import android.app.Notification
import android.os.Looper
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.muse.MuseDetailList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class AudioPlayServiceTest : AppTestBase() {
    /**
     * The two tracks last 60 s and 90 s and have detail ids 11 and 12.
     */
    private val tracks = arrayListOf(
        MuseDetailList("http://localhost/a1.mp3", 1, 60, 11, "呼吸"),
        MuseDetailList("http://localhost/a2.mp3", 1, 90, 12, "放松"),
    )
    private val player = PlayerManager.instance

    @Before
    fun registerMedia() {
        tracks.forEach {
            // MediaInfo takes the duration in ms and a 100 ms preparation delay, e.g. 60 s becomes
            // 60_000; the idle calls below add 200 ms to cover the preparation.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audioUrl), ShadowMediaPlayer.MediaInfo(it.duration!! * 1000, 100))
        }
    }

    @After
    fun stop() = player.release()

    /**
     * Advances the main looper's fake time and runs whatever falls due, so 60 s of play takes no
     * real time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsTheChosenTrackInTheForegroundAndStopsWithTheService() {
        // 12 picks the second track.
        val intent = AudioPlayService.createIntent(app, tracks, 12)
        // startCommand(0, 1) passes no flags and start id 1.
        val service = Robolectric.buildService(AudioPlayService::class.java, intent).create().startCommand(0, 1)
        idle(200)
        assertTrue(player.isPlaying())
        assertEquals("放松", player.currentTrack()?.title)
        assertEquals(90_000, player.getDuration())
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("放松", notification.extras.getString(Notification.EXTRA_TITLE))

        service.destroy()
        assertEquals(PlayerManager.STATE_STOP, player.playState())
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        // Two minutes is longer than either track, so the check shows that nothing resumes after
        // destroy.
        idle(120_000)
        assertEquals(PlayerManager.STATE_STOP, player.playState())
    }

    @Test
    fun orderPlayGoesOnToTheNextTrackAndStopsAfterTheLast() {
        player.play(tracks, 11)
        // From the default single mode, the first switch gives single loop (see the next test) and
        // the second gives order play.
        player.switchPlayMode()
        player.switchPlayMode()
        assertEquals(PlayerManager.MODE_ORDER, player.liveData().loopModeLive().value)
        // 200 ms of preparation plus the first track's 60 s carries play into the second track.
        idle(200 + 60_000)
        assertEquals("放松", player.currentTrack()?.title)
        // The share value stays on the track that was started, not the one that play moved on to.
        assertEquals("呼吸", player.liveData().shareLive().value?.title)
        // Another 90 s ends the last track: order play stops there instead of wrapping, and
        // progress goes back to 0.
        idle(200 + 90_000)
        assertEquals(PlayerManager.STATE_STOP, player.playState())
        assertEquals("放松", player.currentTrack()?.title)
        assertEquals(0, player.liveData().progressLive().value)
    }

    @Test
    fun singlePlayStopsAfterItsTrackAndSingleLoopPlaysItAgain() {
        player.play(tracks, 11)
        // Single is the mode before any switch.
        assertEquals(PlayerManager.MODE_SINGLE, player.liveData().loopModeLive().value)
        idle(200 + 60_000)
        assertEquals(PlayerManager.STATE_STOP, player.playState())
        assertEquals("呼吸", player.currentTrack()?.title)

        // One switch gives single loop, and togglePlay restarts the stopped track.
        player.switchPlayMode()
        player.togglePlay()
        idle(200 + 60_000)
        assertTrue(player.isPlaying())
        assertEquals("呼吸", player.currentTrack()?.title)
    }

    @Test
    fun pauseKeepsThePlaceAndSeekMovesIt() {
        player.play(tracks, 11)
        // 200 ms of preparation plus 10 s of play.
        idle(10_200)
        player.togglePlay()
        assertEquals(PlayerManager.STATE_PAUSE, player.playState())
        idle(5_000)
        player.seekTo(30_000)
        player.togglePlay()
        idle(1_000)
        assertTrue(player.isPlaying())
        // A seek to 30 s followed by 1 s of play; the range leaves room above 31 s.
        assertTrue(player.liveData().progressLive().value!! in 30_000..31_500)
    }
}
