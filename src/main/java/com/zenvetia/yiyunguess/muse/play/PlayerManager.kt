/*
 * Plays a playlist of MuseDetailList tracks through one reused MediaPlayer and publishes track,
 * state, progress, buffer, mode, duration and finished tracks as LiveData. playAt loads a track
 * and sets the state to buffering; the prepared callback starts it and sets playing. On
 * completion, the play mode picks the next step. A one-second tick posts progress, and release
 * tears everything down.
 */
package com.zenvetia.yiyunguess.muse.play

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvetia.yiyunguess.muse.MuseDetailList

/**
 * 音频播放器: 播放列表由 Android 的 MediaPlayer 播放, AudioPlayService 驱动它, 页面观察它的 LiveData。
 * Runs on the main thread. Progress, duration and seek are in ms.
 */
class PlayerManager private constructor() {

    companion object {
        const val STATE_PAUSE = 100
        const val STATE_PLAYING = 200
        const val STATE_BUFFERING = 300
        const val STATE_STOP = 400

        const val MODE_SINGLE = 9
        const val MODE_SINGLE_LOOP = 99
        const val MODE_ORDER = 999

        val instance: PlayerManager by lazy { PlayerManager() }
    }

    class PlayerLiveData {
        internal val track = MutableLiveData<MuseDetailList>()
        internal val playState = MutableLiveData<Int>()
        internal val progress = MutableLiveData<Int>()
        internal val buffer = MutableLiveData<Int>()
        internal val loopMode = MutableLiveData<Int>()
        internal val reset = MutableLiveData<Unit>()
        internal val duration = MutableLiveData<Int>()
        internal val share = MutableLiveData<MuseDetailList>()

        fun trackLive(): LiveData<MuseDetailList> = track
        fun playStateLive(): LiveData<Int> = playState
        fun progressLive(): LiveData<Int> = progress
        fun bufferLive(): LiveData<Int> = buffer
        fun loopModeLive(): LiveData<Int> = loopMode
        fun resetLive(): LiveData<Unit> = reset
        fun durationLive(): LiveData<Int> = duration
        fun shareLive(): LiveData<MuseDetailList> = share
    }

    private var liveData = PlayerLiveData()
    private val playlist = ArrayList<MuseDetailList>()
    /**
     * -1 means no track; any other value is the playlist position of the current track.
     */
    private var index = -1
    private var state = STATE_STOP
    private var mode = MODE_SINGLE
    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressTick = object : Runnable {
        override fun run() {
            // Progress is posted only while playing, but the tick keeps rescheduling itself every
            // 1000 ms until release removes it.
            mediaPlayer?.takeIf { state == STATE_PLAYING }?.let { liveData.progress.value = it.currentPosition }
            handler.postDelayed(this, 1000)
        }
    }

    fun liveData(): PlayerLiveData = liveData

    fun getPlaylist(): List<MuseDetailList> = ArrayList(playlist)

    fun getPlaylistSize(): Int = playlist.size

    fun currentTrack(): MuseDetailList? = playlist.getOrNull(index)

    fun playState(): Int = state

    fun isPlaying(): Boolean = state == STATE_PLAYING

    fun getDuration(): Int = liveData.duration.value ?: 0

    /**
     * Plays [audioId] of [list]. The track already playing from the same list goes on; a new list
     * starts in single play (single loop when it holds one track).
     */
    fun play(list: List<MuseDetailList>, audioId: Int) {
        if (list.isEmpty()) return
        // Lists are compared with List.equals, element by element, not by identity.
        if (list != playlist) {
            playlist.clear()
            playlist.addAll(list)
            setMode(if (list.size <= 1) MODE_SINGLE_LOOP else MODE_SINGLE)
        } else if (currentTrack()?.courseDetailId == audioId && state != STATE_STOP) {
            return
        }
        // An audioId not in the list gives -1 from indexOfFirst, which becomes 0, the first track.
        playAt(playlist.indexOfFirst { it.courseDetailId == audioId }.coerceAtLeast(0))
    }

    /** Plays the track at [position] of the playlist from its start. */
    fun playAt(position: Int) {
        val track = playlist.getOrNull(position) ?: return
        index = position
        liveData.track.value = track
        val player = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        // reset returns the reused player to the idle state, the only state in which setDataSource
        // is allowed.
        player.reset()
        player.setOnPreparedListener {
            liveData.duration.value = it.duration
            it.start()
            setState(STATE_PLAYING)
        }
        // The buffered amount is turned from percent into ms: a 200000 ms track at 45 % gives
        // 90000.
        player.setOnBufferingUpdateListener { mp, percent -> liveData.buffer.value = mp.duration * percent / 100 }
        player.setOnCompletionListener { onCompletion() }
        player.setOnErrorListener { _, _, _ ->
            setState(STATE_STOP)
            // Returning true marks the error handled, so MediaPlayer does not call the completion
            // listener after it.
            true
        }
        setState(STATE_BUFFERING)
        try {
            player.setDataSource(track.audioUrl ?: "")
            player.prepareAsync()
        } catch (e: Exception) {
            setState(STATE_STOP)
        }
        // Removing before posting keeps a single tick chain running, however often playAt is
        // called.
        handler.removeCallbacks(progressTick)
        handler.post(progressTick)
    }

    fun togglePlay() {
        val player = mediaPlayer ?: return
        when (state) {
            STATE_PLAYING -> {
                player.pause()
                setState(STATE_PAUSE)
            }
            STATE_PAUSE -> {
                player.start()
                setState(STATE_PLAYING)
            }
            // While buffering, a toggle does nothing; from stop, the current track restarts from
            // its beginning.
            STATE_STOP -> if (index >= 0) playAt(index)
        }
    }

    fun seekTo(position: Int) {
        if (state != STATE_PLAYING && state != STATE_PAUSE) return
        mediaPlayer?.seekTo(position)
        liveData.progress.value = position
    }

    /** Several tracks: single play, single loop, order play in turn; one track: loop off and on. */
    fun switchPlayMode() {
        // Traced: with three tracks the cycle is SINGLE, SINGLE_LOOP, ORDER, SINGLE; with one
        // track, SINGLE_LOOP falls to else and goes back to SINGLE.
        setMode(
            when {
                mode == MODE_SINGLE -> MODE_SINGLE_LOOP
                mode == MODE_SINGLE_LOOP && playlist.size > 1 -> MODE_ORDER
                else -> MODE_SINGLE
            }
        )
    }

    /**
     * Stops playback, frees the MediaPlayer and forgets the playlist; the screens are reset. Screens
     * opened later watch new LiveData, so they are not handed the last track or state.
     */
    fun release() {
        handler.removeCallbacks(progressTick)
        mediaPlayer?.release()
        mediaPlayer = null
        playlist.clear()
        index = -1
        setState(STATE_STOP)
        // reset is emitted on the old PlayerLiveData before it is replaced, so current observers
        // hear it.
        liveData.reset.value = Unit
        liveData = PlayerLiveData()
    }

    private fun onCompletion() {
        // share is emitted with the track that just finished, before the mode decides what comes
        // next.
        currentTrack()?.let { liveData.share.value = it }
        when {
            mode == MODE_SINGLE_LOOP -> playAt(index)
            // Order play stops after the last track instead of wrapping around; single play always
            // stops, with progress set back to 0.
            mode == MODE_ORDER && index < playlist.size - 1 -> playAt(index + 1)
            else -> {
                setState(STATE_STOP)
                liveData.progress.value = 0
            }
        }
    }

    private fun setMode(newMode: Int) {
        mode = newMode
        liveData.loopMode.value = newMode
    }

    private fun setState(newState: Int) {
        state = newState
        liveData.playState.value = newState
    }
}
