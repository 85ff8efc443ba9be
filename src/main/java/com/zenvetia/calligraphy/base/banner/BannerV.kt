/*
 * Wraps a ViewPager2 that fills this FrameLayout and hands the banner adapter straight to it, so
 * the adapter's items become the swipeable pages.
 */
package com.zenvetia.calligraphy.base.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** A banner: pages that swipe sideways, given by a [BaseBannerAdapter]. */
open class BannerV @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pager = ViewPager2(context)

    init {
        addView(pager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(adapter: BaseBannerAdapter<*>) {
        pager.adapter = adapter
    }

    /**
     * ViewPager2 requires every page to fill the pager, so item layouts need match_parent in both
     * directions.
     */
    abstract class BaseBannerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
}
