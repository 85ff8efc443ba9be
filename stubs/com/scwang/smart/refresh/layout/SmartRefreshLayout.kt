// Stand-in for SmartRefreshLayout (see api/RefreshLayout.kt): a frame around a list that, when
// enabled, tells its listener of a pull down at the list's top (refresh) or a pull up at its end
// (load more), until the caller says that the refresh or load is finished.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    private var enableRefresh = true
    private var enableLoadMore = false
    private var manualLoadMore = false
    private var noMoreData = false
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var busy = false
    private var downY = 0f

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled; manualLoadMore = true }

    fun setOnRefreshListener(listener: OnRefreshListener) = apply { refreshListener = listener }

    /** As the library: a load-more listener turns load more on, unless the caller set it itself. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) = apply { loadMoreListener = listener; if (!manualLoadMore) enableLoadMore = true }

    /** As the library: a finished refresh clears "no more data", so pulls up load again. */
    fun finishRefresh() = apply { busy = false; noMoreData = false }

    fun finishLoadMore() = apply { busy = false }

    /** The last page is loaded: no more pulls up. */
    fun finishLoadMoreWithNoMoreData() = apply { busy = false; noMoreData = true }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val list = getChildAt(0) ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val pull = ev.y - downY
                val slop = 48 * resources.displayMetrics.density
                if (!busy && enableRefresh && pull > slop && !list.canScrollVertically(-1)) {
                    busy = true
                    refreshListener?.onRefresh(this)
                } else if (!busy && enableLoadMore && !noMoreData && pull < -slop && !list.canScrollVertically(1)) {
                    busy = true
                    loadMoreListener?.onLoadMore(this)
                }
            }
        }
        return false
    }
}
