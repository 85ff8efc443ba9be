/*
 * Shows one meditation course: a collapsing header built from the VoiceList passed in the intent,
 * a list of its chapters loaded through VoiceMuseViewModel, and a floating mini-player bar tied to
 * PlayerManager. onCreate binds the header, creates the adapter and its data observer, requests
 * the chapters, and only then wires the player observers, so the adapter exists before those
 * observers try to move its selection. The last played chapter is kept in Preferences under
 * "muse_last_play" as courseId followed by courseDetailId. The player observers write that key,
 * and the chapter observer reads it to highlight and scroll to that row. On type 1 courses, users
 * who are not VIP are sent to the VIP purchase screen instead of starting playback.
 */
package com.zenvetia.yiyunguess.muse

import prefs.Preferences
import account.UserInfo
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.appbar.AppBarLayout
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.utils.NumberFormats
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ImmersiveBarUtils.immerse as applyStatusBarInset
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMuseCourseBinding
import com.zenvetia.yiyunguess.muse.play.AudioPlayerActivity
import com.zenvetia.yiyunguess.muse.play.PlayerManager
import com.zenvetia.yiyunguess.vip.BuyVipActivity

class MuseDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityMuseCourseBinding

    /**
     * Falls back to an empty VoiceList when the extra is missing, so header fields may be null and
     * the chapter request then uses courseId 0.
     */
    private val voiceList: VoiceList by lazy {
        intent?.getParcelableExtra<VoiceList>("bundleData") ?: VoiceList()
    }
    /**
     * Defaults to 0 when the extra is absent; it is handed to the adapter and to every
     * BuyVipActivity intent built here.
     */
    private val skuId: Int by lazy {
        intent?.getIntExtra("bundleDataExt1", 0) ?: 0
    }

    private val viewModel: VoiceMuseViewModel by lazy {
        ViewModelProvider(this@MuseDetailActivity).get(VoiceMuseViewModel::class.java)
    }

    /**
     * Stays null until setupRecyclerView runs; the player observers reach it through safe calls
     * and skip selection updates while it is null.
     */
    private var adapter: MuseDetailRvAdapter? = null

    /**
     * Builds the same concatenated key the observers store, for example courseId 12 and
     * courseDetailId 3 give "123". When no item matches, or the list is null, the result is -1,
     * which scrollToIndex ignores.
     */
    private fun findLastPlayedIndex(list: List<MuseDetailList>?): Int {
        val last =
            list?.find { "${it.courseId}${it.courseDetailId}" == Preferences.getString("muse_last_play", "") }
        return list?.indexOf(last) ?: -1
    }

    private fun setupViews() {
        // The mini-player bar stays hidden while the player has no current track.
        binding.g.root.visibility =
            if (PlayerManager.instance.currentTrack() == null) View.GONE else View.VISIBLE
        binding.g.c.setImageURI(PlayerManager.instance.currentTrack()?.backgroundImg)
        // The pause icon shows for every play state except pause and stop, which get the play icon.
        binding.g.d.setImageResource(
            if (PlayerManager.instance
                    .playState() != PlayerManager.STATE_PAUSE && PlayerManager.instance
                    .playState() != PlayerManager.STATE_STOP
            ) {
                R.drawable.muse_floating_window_pause_icon
            } else {
                R.drawable.muse_floating_window_play_icon
            }
        )
        binding.g.d.setOnClickListener {
            PlayerManager.instance.togglePlay()
        }
        // Opens the full player with the player's own playlist and current detail id, which is 0
        // when there is no track.
        binding.g.c.setOnClickListener {
            startActivity(
                AudioPlayerActivity.createIntent(
                    this@MuseDetailActivity,
                    PlayerManager.instance.getPlaylist() as ArrayList<MuseDetailList>,
                    PlayerManager.instance.currentTrack()?.courseDetailId ?: 0
                )
            )
        }
        // The close button toggles playback only when the state is neither pause nor stop. In every
        // case it hides the floating bar.
        binding.g.b.setOnClickListener {
            if (PlayerManager.instance.playState()
                != PlayerManager.STATE_PAUSE && PlayerManager.instance
                    .playState() != PlayerManager.STATE_STOP
            ) {
                PlayerManager.instance.togglePlay()
                binding.g.root.visibility = View.GONE
            } else {
                binding.g.root.visibility = View.GONE
            }
        }

        // On every new track this saves the key, clears the old highlighted row, and highlights
        // the track's row in the loaded list, redrawing both rows. It then refreshes the cover and
        // the play or pause icon, and shows the bar. A track not in this course's list gives index
        // -1.
        PlayerManager.instance.liveData().trackLive()
            .observe(this@MuseDetailActivity) { data ->
                val oldCurrent = adapter?.getSelectedPosition() ?: -1
                Preferences.putString("muse_last_play", "${data.courseId}${data.courseDetailId}")
                adapter?.let {
                    it.setSelectedPosition(
                        viewModel.getMuseDetails().value?.indexOf(data) ?: -1
                    )
                    it.notifyItemChanged(oldCurrent)
                    it.notifyItemChanged(viewModel.getMuseDetails().value?.indexOf(data) ?: -1)
                }
                binding.g.c.setImageURI(PlayerManager.instance.currentTrack()?.backgroundImg)
                binding.g.d.setImageResource(
                    if (PlayerManager.instance
                            .playState() != PlayerManager.STATE_PAUSE && PlayerManager.instance
                            .playState() != PlayerManager.STATE_STOP
                    ) {
                        R.drawable.muse_floating_window_pause_icon
                    } else {
                        R.drawable.muse_floating_window_play_icon
                    }
                )
                binding.g.root.visibility = View.VISIBLE
            }
        // Runs the same refresh on each play-state change, but reads the track from PlayerManager
        // rather than from the emitted value, so the icon tracks pause and resume.
        PlayerManager.instance.liveData().playStateLive()
            .observe(this@MuseDetailActivity) {
                val oldCurrent = adapter?.getSelectedPosition() ?: -1
                val currentTrack = PlayerManager.instance.currentTrack()
                Preferences.putString("muse_last_play", "${currentTrack?.courseId}${currentTrack?.courseDetailId}")
                adapter?.let {
                    it.setSelectedPosition(viewModel.getMuseDetails().value?.indexOf(currentTrack) ?: -1)
                    it.notifyItemChanged(oldCurrent)
                    it.notifyItemChanged(viewModel.getMuseDetails().value?.indexOf(currentTrack) ?: -1)
                }
                binding.g.c.setImageURI(PlayerManager.instance.currentTrack()?.backgroundImg)
                binding.g.d.setImageResource(
                    if (PlayerManager.instance
                            .playState() != PlayerManager.STATE_PAUSE && PlayerManager.instance
                            .playState() != PlayerManager.STATE_STOP
                    ) {
                        R.drawable.muse_floating_window_pause_icon
                    } else {
                        R.drawable.muse_floating_window_play_icon
                    }
                )
                binding.g.root.visibility = View.VISIBLE
            }
    }

    private fun requestCourseDetail() {
        // The result arrives through getMuseDetails(), which setupRecyclerView already observes.
        viewModel.loadMuseDetailList(voiceList.courseId ?: 0)
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // The type 0 flag is given to the adapter. Type 0 also hides the VIP banner in bindHeader,
        // while type 1 gates playback on VIP.
        val oes = voiceList.type == 0
        adapter = MuseDetailRvAdapter(skuId, oes)

        binding.e.layoutManager = linearLayoutManager
        binding.e.adapter = adapter

        adapter?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Only type 1 courses check VIP status; for a non-VIP user the purchase screen
                // opens and nothing plays.
                if (voiceList.type == 1) {
                    val vip = UserInfo.isVip()
                    if (!vip) {
                        startActivity(
                            BuyVipActivity.createIntent(this@MuseDetailActivity,
                                skuId,
                                true)
                        )
                        return
                    }
                }
                if (viewModel.getMuseDetails().value.isNullOrEmpty()) return
                val selectedItem = viewModel.getMuseDetails().value?.get(position) ?: return

                StatisticsHelper.reportEntity("click_meditation_course_chapter_play",
                    "psy_meditationdetail_page",
                    voiceList.courseId.toString())

                // Passes the whole loaded list as the playlist together with the chosen chapter's
                // detail id, so the player opens at that chapter with the rest queued.
                startActivity(
                    AudioPlayerActivity.createIntent(
                        this@MuseDetailActivity,
                        viewModel.getMuseDetails().value as ArrayList<MuseDetailList>,
                        selectedItem.courseDetailId ?: 0

                    )
                )
            }
        })

        // Each emission replaces the adapter data, redraws every row, and then scrolls to the last
        // played chapter if it is in the new list.
        viewModel.getMuseDetails().observe(this@MuseDetailActivity) {
            adapter?.setList(it)
            adapter?.notifyDataSetChanged()

            scrollToIndex(findLastPlayedIndex(it))
        }
    }

    private fun bindHeader() {
        binding.m.text = voiceList.title
        binding.l.text = voiceList.briefIntroduction
        binding.f.setImageURI(voiceList.backgroundImg)
        loadImage(binding.f, voiceList.backgroundImg)

        // Worked example: a viewTotal of 9,999 uses the plain count string. A viewTotal of 25,000
        // becomes 25,000 / 10,000.0 = 2.5, which goes through formatDoubleWithMode into the
        // "_format" string. A null total counts as 0.
        binding.k.text = getString(
            R.string.al_muse_course_count,
            voiceList.courseAmount
        ) + if ((voiceList.viewTotal ?: 0) < 10_000) {
            getString(R.string.al_muse_exercise_number, voiceList.viewTotal ?: 0)
        } else {
            getString(
                R.string.al_muse_exercise_number_format,
                NumberFormats.formatDoubleWithMode(voiceList.viewTotal?.div(10_000.0) ?: 0.0)
            )
        }
        // Fades the count line as the header collapses. verticalOffset runs from 0 down to
        // -totalScrollRange, so alpha goes from 1 to 0; at half collapse it is 0.5.
        binding.b.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            binding.k.alpha = 1f - Math.abs(verticalOffset * 1f) / binding.b.totalScrollRange
        })
        // The banner appears only when the course type is not 0 and the user is not VIP.
        if (voiceList.type == 0 || UserInfo.isVip()) {
            binding.h.root.visibility = View.GONE
        } else {
            binding.h.root.visibility = View.VISIBLE
        }
        binding.h.e.setOnClickListener {
            StatisticsHelper.reportEntity("click_psy_vip_btn", "psy_meditationdetail_page", voiceList.courseId.toString())
            startActivity(BuyVipActivity.createIntent(this@MuseDetailActivity, skuId, true))
        }
        binding.c.setOnClickListener {
            finish()
        }

    }

    /**
     * Rows 0 to 3 keep the header expanded. Later rows collapse it so the highlighted row has
     * room, and indices past the adapter's item count are ignored.
     */
    private fun scrollToIndex(index: Int) {
        if (index < 0) return
        if (index < 4) {
            binding.b.setExpanded(true)
            adapter?.setSelectedPosition(index)
            binding.e.scrollToPosition(index)
        } else if (index < adapter?.itemCount ?: 0) {
            binding.b.setExpanded(false)
            adapter?.setSelectedPosition(index)
            binding.e.scrollToPosition(index)
        }
    }

    override fun initStatusBar() {
        // The layout does not fit system windows, so the status bar inset is applied as top
        // padding on binding.i.
        applyStatusBarInset(isFitsSystemWindows = false) { topInset ->
            binding.i.setPadding(0, topInset, 0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMuseCourseBinding.inflate(layoutInflater)
        setContentView(binding.root)


        StatisticsHelper.reportEntity("psy_meditation_detail_page_show", "psy_meditationdetail_page")
        bindHeader()
        setupRecyclerView()
        requestCourseDetail()
        setupViews()
        StatisticsHelper.reportEntity("yycc91", "mxlby_page")
    }

    /**
     * Covers returning from another screen such as the purchase flow. If the banner was showing
     * and the user is now VIP, the banner is hidden and every row is redrawn.
     */
    override fun onRestart() {
        super.onRestart()
        if (binding.h.root.visibility == View.VISIBLE) {
            if (UserInfo.isVip()) {
                binding.h.root.visibility = View.GONE
                adapter?.notifyDataSetChanged()
            } else {
                binding.h.root.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the mini-player for logged-out users; the next track or play-state callback shows
        // it again.
        if (!UserInfo.isLoggedIn()) {
            binding.g.root.visibility = View.GONE
        }
    }

    /**
     * Requests the image decoded at width × height (30 × 20 by default), replacing the plain URI
     * set just before in bindHeader. Passing the old controller lets Fresco reuse it, and a null
     * view or URL leaves the view unchanged.
     */
    fun loadImage(
        view: SimpleDraweeView?,
        imgUrl: String?,
        width: Int = 30,
        height: Int = 20,
    ) {
        if (view != null && imgUrl != null) {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                .setResizeOptions(ResizeOptions(width, height))
                .build()
            view.controller =
                Fresco.newDraweeControllerBuilder().setOldController(view.controller).setImageRequest(request).build()
        }
    }

    companion object {
        /**
         * These extra keys must match the ones read by the voiceList and skuId properties.
         */
        fun launch(context: Context, voiceList: VoiceList, skuId: Int) {
            with(Intent(context, MuseDetailActivity::class.java)) {
                putExtra("bundleData", voiceList)
                putExtra("bundleDataExt1", skuId)
                context.startActivity(this)
            }
        }
    }

}
