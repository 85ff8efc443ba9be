/*
 * Supplies one fragment per tab title in mMainTabs to a ViewPager and records the fragment the
 * pager makes primary. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the current fragment
 * resumed.
 */
package com.zenvetia.yiyunguess.muse

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VoiceMuseVpAdapter(
        fragmentManager: FragmentManager,
        private val mMainTabs: ArrayList<String>,
        private val skuId: Int
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    private var currentFragment: Fragment? = null
    /**
     * The page count equals the number of tab titles, so an empty list gives no pages.
     */
    override fun getCount(): Int = mMainTabs.size

    override fun getItem(position: Int): Fragment {
        // Position 0 is VoiceFragment; every later position gets a MuseFragment with the same
        // skuId.
        return if (position == 0) {
            VoiceFragment.newInstance()
        } else {
            MuseFragment.newInstance(skuId)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The safe cast stores null when the pager passes something that is not a Fragment.
        currentFragment = `object` as? Fragment
    }
}
