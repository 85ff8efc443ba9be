/*
 * Keeps audio playing as a foreground service. createIntent packs a playlist and the id of the
 * track to start, and onStartCommand hands them to PlayerManager.play. An observer on the player's
 * track LiveData rewrites the ongoing notification whenever the track changes. Destroying the
 * service stops playback by releasing the player.
 */
package com.zenvetia.yiyunguess.muse.play

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.muse.MuseDetailList

/**
 * 音频播放服务: 前台播放 PlayerManager 的播放列表, 停止时播放随之停止。
 */
class AudioPlayService : Service() {

    companion object {
        private const val CHANNEL_ID = "muse_audio"
        /**
         * A fixed notification id, so each showNotification call replaces the same notification
         * rather than adding one.
         */
        private const val NOTIFICATION_ID = 7001

        fun createIntent(context: Context, audioList: ArrayList<MuseDetailList>, currentAudioId: Int): Intent {
            return Intent(context, AudioPlayService::class.java).apply {
                putParcelableArrayListExtra("audioList", audioList)
                putExtra("currentAudioId", currentAudioId)
            }
        }
    }

    /** The notification follows the track playing. */
    private val trackObserver = Observer<MuseDetailList> { showNotification(it.title) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android 8.0; low importance keeps the notification
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.al_muse_play_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        PlayerManager.instance.liveData().trackLive().observeForever(trackObserver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService: it must go to the foreground at once.
        showNotification(PlayerManager.instance.currentTrack()?.title)
        // With a null intent the list is empty, and play returns at once without touching the
        // current playlist.
        val audioList = intent?.getParcelableArrayListExtra<MuseDetailList>("audioList") ?: arrayListOf()
        PlayerManager.instance.play(audioList, intent?.getIntExtra("currentAudioId", 0) ?: 0)
        // The system does not recreate the service with its playlist after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The observer is removed before release, because release replaces PlayerManager's
        // PlayerLiveData and the observed object could no longer be reached through liveData().
        PlayerManager.instance.liveData().trackLive().removeObserver(trackObserver)
        PlayerManager.instance.release()
        stopForeground(true)
        super.onDestroy()
    }

    private fun showNotification(title: String?) {
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.audio_play_icon)
            .setContentTitle(title ?: getString(R.string.al_muse_play_channel))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }
}
