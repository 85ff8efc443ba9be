package com.zenvetia.calligraphy.customtab

import androidx.viewpager.widget.ViewPager
import x9.TabStyler

class HomeMallOptTabPageListener: ViewPager.SimpleOnPageChangeListener() {

    lateinit var tabStyler: TabStyler

    var pageSelectedListener: ((Int) -> Unit)? = null

    /**
     * tabStyler must be assigned before the first page change, or this throws. The tab is styled
     * before the callback receives the position.
     */
    override fun onPageSelected(position: Int) {
        tabStyler.selectTab(position)
        pageSelectedListener?.invoke(position)
    }

}
