/*
 * Builds the course-type tabs of the sound and meditation home. Once VoiceMuseViewModel's
 * courseTypes emits, it makes a VoiceMuseVpAdapter from the type names and links the TabLayout to
 * the ViewPager. It then opens the tab chosen by the intent.
 */
package com.zenvetia.yiyunguess.muse

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityVoiceMuseHomeBinding

/**
 * 声音/冥想首页: 课程类型为标签, 第一页是声音, 其后是冥想课程。
 * Extras: "bundleData" the tab to open at, "bundleDataExt1" the skuId of a VIP purchase.
 */
class VoiceMuseHomeActivity : BaseActivity() {

    private val viewModel: VoiceMuseViewModel by lazy {
        ViewModelProvider(this).get(VoiceMuseViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityVoiceMuseHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitleText(getString(R.string.al_muse_home_title))
        // Each emission replaces the pager adapter and jumps back to the tab from the intent; a
        // null courseName becomes an empty page title.
        viewModel.courseTypes.observe(this) { types ->
            binding.viewPager.adapter = VoiceMuseVpAdapter(
                supportFragmentManager,
                ArrayList(types.map { it.courseName ?: "" }),
                intent.getIntExtra("bundleDataExt1", 0)
            )
            binding.tabLayout.setupWithViewPager(binding.viewPager)
            // Tab labels are set again after linking, by index, from the same types.
            types.forEachIndexed { i, type -> binding.tabLayout.getTabAt(i)?.text = type.courseName }
            binding.viewPager.currentItem = intent.getIntExtra("bundleData", 0)
        }
        viewModel.getCourseType()
    }
}
