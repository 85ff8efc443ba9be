/*
 * Lists the courses of type "muse" in a two-column grid fed by VoiceMuseViewModel, with
 * pull-to-refresh and load-more. The view model's voiceEntityLiveData fills VoiceAdapter. A tap
 * looks the course up by position in that same LiveData and opens MuseDetailActivity with the
 * skuId from the fragment's arguments.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.VoiceFragmentBinding

/**
 * 冥想课程列表: 点击课程进入课程详情。
 */
class MuseFragment : BaseFragment(R.layout.voice_fragment) {

    companion object {
        /** [skuId] goes on to the course detail (its VIP purchase). */
        fun newInstance(skuId: Int): Fragment = MuseFragment().apply { arguments = bundleOf("skuId" to skuId) }
    }

    private val viewModel: VoiceMuseViewModel by lazy {
        ViewModelProvider(this).get(VoiceMuseViewModel::class.java)
    }
    private val adapter = VoiceAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = VoiceFragmentBinding.bind(view)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // A click arriving while the holder is detached has position -1; getOrNull turns
                // that, or any stale index, into a silent return.
                val course = viewModel.voiceEntityLiveData.value?.list?.getOrNull(position) ?: return
                MuseDetailActivity.launch(requireContext(), course, requireArguments().getInt("skuId"))
            }
        })
        viewModel.voiceEntityLiveData.observe(viewLifecycleOwner) {
            // Both spinners are stopped on every emission, whichever of refresh or load-more
            // started the request.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // A null or empty page keeps the items already shown. The list is read again with !!
            // because a property of the emitted value can't be smart-cast.
            if (!it?.list.isNullOrEmpty()) {
                adapter.setData(it.list!!)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.getLastPageState().observe(viewLifecycleOwner) {
            if (it == true) binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
        binding.refreshLayout.setOnRefreshListener { viewModel.loadVoiceMuseCourseList("muse") }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadNextPage("muse") }
        viewModel.loadVoiceMuseCourseList("muse")
    }
}
