/*
 * Shows a player screen for a list of Muse audio items and drives a background play service
 * through the shared PlayerManager. The screen takes its list and starting item from the launching
 * intent, or from PlayerManager's current playlist and track when the intent has none. init starts
 * the service, subscribes to PlayerManager's LiveData streams and wires up the controls. From then
 * on the UI only mirrors what those streams emit, while the buttons send commands back to
 * PlayerManager. The action bar title view must be bound before any track or reset update arrives,
 * and onCreate's call order ensures this.
 */
package com.zenvetia.yiyunguess.muse.play

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.PermissionUtils
import com.zenvetia.calligraphy.utils.ImmersiveBarUtils.immerse
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R.color as ColorRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.drawable as DrawableRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.id as NativeIdRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityAudioPlayerBinding
import com.zenvetia.yiyunguess.muse.MuseDetailList
import com.zenvetia.yiyunguess.muse.MuseShareDialog
import java.util.Formatter

/**
 * Muse音频播放页。
 */
class AudioPlayerActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys written here must match the ones read by the lazy audioList and
         * currentAudioId properties below, or the screen falls back to PlayerManager's state.
         */
        fun createIntent(context: Context, audioList: ArrayList<MuseDetailList>, currentAudioId: Int): Intent {
            return Intent(context, AudioPlayerActivity::class.java).apply {
                putParcelableArrayListExtra("audioList", audioList)
                putExtra("currentAudioId", currentAudioId)
            }
        }
    }

    private lateinit var binding: ActivityAudioPlayerBinding
    /**
     * Bound in initActionBar; updateTrackInfo and resetPlayerUi throw if they run before it.
     */
    private lateinit var tvTitle: TextView

    /**
     * Holds the last share dialog created, so showShareDialog can skip opening a second one while
     * it is visible.
     */
    private var shareDialog: MuseShareDialog? = null
    /**
     * One dialog instance is created on first use and reused for every later list tap.
     */
    private val audioListDialog: AudioListDialog by lazy { AudioListDialog.newInstance() }

    /**
     * Resolved once, on first access, from the intent extra.
     */
    private val audioList: ArrayList<MuseDetailList> by lazy {
        @Suppress("UNCHECKED_CAST")
        val pageList = intent?.getParcelableArrayListExtra<MuseDetailList>("audioList") ?: arrayListOf()
        // An empty intent list falls back to PlayerManager's playlist, and a failed cast yields an
        // empty list, so the result is never null.
        pageList.ifEmpty { PlayerManager.instance.getPlaylist() as? ArrayList<MuseDetailList> ?: arrayListOf() }
    }

    private val currentAudioId by lazy {
        val pageAudioId = intent?.getIntExtra("currentAudioId", 0) ?: 0
        // An id of 0 counts as missing, so 0 from the intent falls back to the current track's
        // courseDetailId, and 0 again when there is no track.
        if (pageAudioId != 0) pageAudioId else PlayerManager.instance.currentTrack()?.courseDetailId ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned before super.onCreate because initStatusBar reads binding.space, so
        // it must exist before any base-class path that calls that override.
        binding = ActivityAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // Runs before checkNotificationPermission so that tvTitle is set before init registers
        // observers that write to it.
        initActionBar()
        checkNotificationPermission()
    }

    private fun checkNotificationPermission() {
        // When permission is already granted, init runs at once; otherwise this method only makes
        // the request and does not call init itself.
        if (!PermissionUtils.hasNotificationPermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                PermissionUtils.requestNotificationPermission(this)
            }
        } else {
            init()
        }
    }

    /**
     * init can be reached from here, from onBaseReady and from checkNotificationPermission; each
     * call starts the service again and registers another set of observers and listeners.
     */
    override fun onBaseResumed() {
        init()
    }

    override fun onBaseReady() {
        init()
    }

    /**
     * 初始化播放服务与监听器
     */
    private fun init() {
        startPlayService()
        observePlayerData()
        setupListeners()
    }

    /**
     * 启动播放服务
     */
    private fun startPlayService() {
        // With at most one item the mode button starts as the loop toggle and the list button is
        // hidden; updateLoopModeUi later replaces this with the mode PlayerManager reports.
        if (audioList.size <= 1) {
            binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_loop_mode_open_icon, 0, 0)
            binding.playMode.text = getString(StringRes.al_open_loop)
            binding.audioListButton.visibility = View.INVISIBLE
        } else {
            binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_mode_icon, 0, 0)
            binding.playMode.text = getString(StringRes.al_single_play)
            binding.audioListButton.visibility = View.VISIBLE
        }

        // Android O and later need startForegroundService to start a service from here; older
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(AudioPlayService.createIntent(this, audioList, currentAudioId))
        } else {
            startService(AudioPlayService.createIntent(this, audioList, currentAudioId))
        }
    }

    /**
     * 观察播放器数据变化。
     */
    private fun observePlayerData() {
        // The LiveData observers are bound to this activity's lifecycle, so updates stop while it
        // is stopped and end when it is destroyed.
        PlayerManager.instance.liveData().apply {
            trackLive().observe(this@AudioPlayerActivity) { audio ->
                updateTrackInfo(audio)
            }

            playStateLive().observe(this@AudioPlayerActivity) { state ->
                updatePlayIcon(state)
            }

            progressLive().observe(this@AudioPlayerActivity) { position ->
                updateProgressUi(position)
            }

            bufferLive().observe(this@AudioPlayerActivity) { percent ->
                binding.seekBar.secondaryProgress = percent
            }

            loopModeLive().observe(this@AudioPlayerActivity) { loopMode ->
                updateLoopModeUi(loopMode)
            }

            resetLive().observe(this@AudioPlayerActivity) {
                resetPlayerUi()
            }

            // This overrides the max set from the track's own duration, so the seek bar follows
            // the length the player reports.
            durationLive().observe(this@AudioPlayerActivity) { duration ->
                binding.seekBar.max = duration
                binding.totalTime.text = formatTime(duration)
            }

            // LiveData hands its latest value to each new observer, so the flag set on the item
            // keeps a re-registered observer from opening the share dialog again for the same
            // audio.
            shareLive().observe(this@AudioPlayerActivity) { audio ->
                if (!audio.isShowShareDialog) {
                    showShareDialog(audio)
                    audio.isShowShareDialog = true
                }
            }
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Reads seekBar.progress, so the time label follows both user drags and programmatic
            // progress updates.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.currentTime.text = formatTime(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // A drag only seeks while playing; otherwise the bar and label snap back to 0 and a
            // toast is shown.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val player = PlayerManager.instance
                if (player.isPlaying()) {
                    player.seekTo(seekBar.progress)
                } else {
                    updateProgressUi(0)
                    ToastUtils.show(this@AudioPlayerActivity, getString(StringRes.al_load_resource))
                }
            }
        })

        binding.rewindButton.setOnClickListener { seekBackward(it) }
        binding.forwardButton.setOnClickListener { seekForward(it) }
        binding.playPause.setOnClickListener { togglePlayPause(it) }
        binding.playMode.setOnClickListener { onPlayModeClick(it) }
        binding.audioListButton.setOnClickListener { showAudioList(it) }
        binding.share.setOnClickListener { onShareClick(it) }
    }

    /**
     * 快退15秒
     */
    private fun seekBackward(view: View) {
        // Progress and duration are in milliseconds, because the seek bar max is the duration in
        // seconds times 1000.
        val player = PlayerManager.instance
        if (!player.isPlaying()) return

        // Clamps at the start, for example progress 10000 minus 15000 is at most 0, so the target
        // becomes 0.
        val targetProgress = if (binding.seekBar.progress - 15 * 1000 <= 0) {
            0
        } else {
            binding.seekBar.progress - 15 * 1000
        }

        binding.currentTime.text = formatTime(targetProgress)
        binding.seekBar.progress = targetProgress
        player.seekTo(targetProgress)
    }

    /**
     * 快进15秒
     */
    private fun seekForward(view: View) {
        val player = PlayerManager.instance
        if (!player.isPlaying()) return

        // Clamps at the end, for example progress 170000 plus 15000 in a 180000 track is past the
        // duration, so the target becomes 180000.
        val targetProgress = if (binding.seekBar.progress + 15 * 1000 >= player.getDuration()) {
            player.getDuration()
        } else {
            binding.seekBar.progress + 15 * 1000
        }

        binding.currentTime.text = formatTime(targetProgress)
        binding.seekBar.progress = targetProgress
        player.seekTo(targetProgress)
    }

    /**
     * 播放/暂停切换
     */
    private fun togglePlayPause(view: View) {
        PlayerManager.instance.togglePlay()
    }

    /**
     * 显示音频列表
     */
    private fun showAudioList(view: View) {
        // showNow commits the fragment at once, so isVisible is up to date for the next tap.
        if (!audioListDialog.isVisible) {
            audioListDialog.showNow(supportFragmentManager, "AudioListDialog")
        }
    }

    /**
     * 分享按钮点击事件
     */
    private fun onShareClick(view: View) {
        val audio = PlayerManager.instance.currentTrack()
        showShareDialog(audio)
    }

    /**
     * 播放模式点击事件
     */
    private fun onPlayModeClick(view: View) {
        PlayerManager.instance.switchPlayMode()
    }

    /**
     * 更新当前音轨信息
     */
    private fun updateTrackInfo(audio: MuseDetailList) {
        tvTitle.text = audio.title
        // A null image URL is passed as an empty string.
        binding.cover.setImageURI(audio.backgroundImg ?: "")
        binding.seekBar.secondaryProgress = 0
        binding.seekBar.progress = 0
        binding.currentTime.text = getString(StringRes.audio_player_start_time)
        // The duration is stored in seconds, for example 180 gives a max of 180000 ms and a label
        // of 03:00; a null duration gives 0.
        binding.seekBar.max = (audio.duration ?: 0) * 1000
        binding.totalTime.text = formatTime((audio.duration ?: 0) * 1000)
    }

    /**
     * 根据状态更新播放图标。
     */
    private fun updatePlayIcon(state: Int) {
        // Pause and stop show audio_pause_icon, playing and buffering show audio_play_icon, and
        // any other state leaves the icon unchanged.
        when (state) {
            PlayerManager.STATE_PAUSE, PlayerManager.STATE_STOP -> binding.playPause.setImageResource(DrawableRes.audio_pause_icon)

            PlayerManager.STATE_PLAYING, PlayerManager.STATE_BUFFERING -> binding.playPause.setImageResource(DrawableRes.audio_play_icon)
        }
    }

    /**
     * 更新播放进度UI。
     */
    private fun updateProgressUi(position: Int) {
        binding.currentTime.text = formatTime(position)
        binding.seekBar.progress = position
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar() {
        customActionBar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.transparent))
        customActionBar.findViewById<ImageView>(NativeIdRes.actionbarButtonBack)!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, ColorRes.white)
        )
        tvTitle = customActionBar.findViewById(NativeIdRes.actionbarTitle)!!
        tvTitle.setTextColor(ContextCompat.getColor(this, ColorRes.white))
    }

    /**
     * 显示分享对话框
     */
    private fun showShareDialog(audio: MuseDetailList?) {
        // Returns early while the previous dialog is showing, so repeated taps or share events
        // open only one dialog.
        if (shareDialog?.isVisible == true) return

        // A null audio gives empty strings for all three arguments, and the field stays null if
        // newInstance returns null.
        shareDialog = MuseShareDialog.newInstance(
            audio?.backgroundImg ?: "",
            audio?.title ?: "",
            audio?.briefIntroduction ?: ""
        )?.also {
            it.showNow(supportFragmentManager, "MuseShareDialog")
        }
    }

    /**
     * 重置播放器UI
     */
    private fun resetPlayerUi() {
        tvTitle.text = ""
        binding.cover.setImageURI("")
        binding.playPause.setImageResource(DrawableRes.audio_pause_icon)
        binding.currentTime.text = getString(StringRes.audio_player_start_time)
        binding.totalTime.text = getString(StringRes.audio_player_start_time)
        // The seek bar max is set to 1 while no track is loaded, and the total time shows the same
        // start-time text as the current time.
        binding.seekBar.max = 1
        binding.seekBar.secondaryProgress = 0
        binding.seekBar.progress = 0
    }

    /**
     * 根据循环模式更新播放模式按钮，仅在当前音频仍在播放列表中时生效
     */
    private fun updateLoopModeUi(loopMode: Int) {
        // Only the playlist's ids are checked here, not its order or size.
        val playerAudio = PlayerManager.instance.getPlaylist().firstOrNull { it.courseDetailId == currentAudioId }
        if (playerAudio == null) return

        when (loopMode) {
            // With a single track, these two modes switch the loop toggle between closed and open;
            // with several tracks they mean single play and single loop.
            PlayerManager.MODE_SINGLE -> {
                if (PlayerManager.instance.getPlaylistSize() <= 1) {
                    binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_loop_mode_close_icon, 0, 0)
                    binding.playMode.text = getString(StringRes.al_close_loop)
                } else {
                    binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_mode_icon, 0, 0)
                    binding.playMode.text = getString(StringRes.al_single_play)
                }
            }

            PlayerManager.MODE_SINGLE_LOOP -> {
                if (PlayerManager.instance.getPlaylistSize() <= 1) {
                    binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_loop_mode_open_icon, 0, 0)
                    binding.playMode.text = getString(StringRes.al_open_loop)
                } else {
                    binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_single_loop_mode_open_icon, 0, 0)
                    binding.playMode.text = getString(StringRes.al_single_loop)
                }
            }

            // Order mode shows order play whatever the playlist size; any other value leaves the
            // button as it is.
            PlayerManager.MODE_ORDER -> {
                binding.playMode.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.audio_order_mode_icon, 0, 0)
                binding.playMode.text = getString(StringRes.al_order_play)
            }
        }
    }

    /**
     * 按状态栏高度设置顶部占位
     */
    override fun initStatusBar() {
        // The status bar height from the callback becomes the height of the top spacer, so the
        // content starts below the transparent bar.
        immerse(0, false, false, false, 0) { statusBarHeight ->
            val layoutParams = binding.space.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = statusBarHeight
            binding.space.layoutParams = layoutParams
        }
    }

    /**
     * 格式化时间
     */
    fun formatTime(milliseconds: Int): String {
        // Milliseconds are truncated to whole seconds before formatting.
        val totalSeconds = milliseconds / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // Hours are folded back into minutes, so there is no hour field: 3725000 ms gives 3725 s,
        // that is 5 s, 2 min and 1 h, and prints as 62:05.
        return Formatter().format("%02d:%02d", minutes + hours * 60, seconds).toString()
    }
}
