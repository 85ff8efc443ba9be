// Stand-in for SmartRefreshLayout (see api/RefreshLayout.kt): told when the list is pulled down.
package com.scwang.smart.refresh.layout.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}

/** Told when the list is pulled up at its end. */
fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
