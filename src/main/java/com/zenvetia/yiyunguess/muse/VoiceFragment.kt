/*
 * Shows sound courses in a two-column grid and opens the audio player for a tapped course. On view
 * creation it reports a page view, wires the list, then asks the view model for the "sound" list;
 * pull-to-refresh repeats that request and load-more asks for the next page. A tap reports a
 * click, stops unless ActionGuard allows it, then requests that course's details, and the details
 * observer starts AudioPlayerActivity. Every observer is bound to viewLifecycleOwner, so it stops
 * with the view.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.yiyunguess.app_yiyun_native.R.layout as NativeLayoutRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.VoiceFragmentBinding
import com.zenvetia.yiyunguess.muse.play.AudioPlayerActivity
import access.AccessGate as ActionGuard

class VoiceFragment : BaseFragment(NativeLayoutRes.voice_fragment) {
    /**
     * The view model is created on first use with the fragment as owner, so it outlives a
     * recreated view.
     */
    private val viewModel: VoiceMuseViewModel by lazy {
        ViewModelProvider(this).get(VoiceMuseViewModel::class.java)
    }
    private val adapter: VoiceAdapter = VoiceAdapter()
    /**
     * This is assigned in onViewCreated before initView runs; reading it earlier throws.
     */
    private lateinit var mViewBinding: VoiceFragmentBinding

    companion object {
        fun newInstance(): VoiceFragment {
            return VoiceFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding = VoiceFragmentBinding.bind(view)
        StatisticsHelper.reportEntity("psy_sound_list_page_show","soundlist_page")
        initView()
        initData()
    }

    private fun initData() {
        viewModel.loadVoiceMuseCourseList("sound")
    }

    private fun initView() {
        mViewBinding.recyclerView.apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@VoiceFragment.adapter
        }
        adapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                StatisticsHelper.reportEntity("click_sound_card","psy_soundlist_page")
                if (!ActionGuard.getInstance().isAllowed()) {
                    return
                }
                // The position indexes the view model's current list, so it must match the
                // adapter's order; a null value, list or courseId falls back to 0.
                var courseId = viewModel.voiceEntityLiveData.value?.list?.get(position)?.courseId ?: 0
                viewModel.loadMuseDetailList(courseId)
            }

        })
        // The view is the owner and the list is delivered once, so a recreated view neither adds
        // a second observer nor opens the player again without a tap.
        viewModel.getMuseDetails().observe(viewLifecycleOwner) {
            if (it == null || it.isEmpty()) {
                return@observe
            }
            // The delivered list must be an ArrayList for this cast; playback starts at the first
            // entry's courseDetailId, or 0 when that is null.
            startActivity(AudioPlayerActivity.createIntent(requireContext(), it as ArrayList<MuseDetailList>, it[0].courseDetailId ?: 0))
        }
        viewModel.voiceEntityLiveData.observe(viewLifecycleOwner) {
            // Any emission ends whichever refresh or load-more is running; a null or empty list
            // keeps the adapter's previous items.
            mViewBinding.refreshLayout.finishRefresh()
            mViewBinding.refreshLayout.finishLoadMore()
            val data = it?.list
            if (!data.isNullOrEmpty()) {
                adapter.setData(data)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.getLastPageState().observe(viewLifecycleOwner) {
            // Only true disables load-more; false or null leaves it unchanged.
            if (it == true) {
                mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        mViewBinding.refreshLayout.setOnRefreshListener {
            viewModel.loadVoiceMuseCourseList("sound")
        }
        mViewBinding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadNextPage("sound")
        }
    }
}
