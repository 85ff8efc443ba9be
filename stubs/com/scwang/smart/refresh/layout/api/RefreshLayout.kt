// Stand-in for SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel): the served builds
// extend the old support library (android.support.v4), which is not to be had. The layout that
// listeners are told about.
package com.scwang.smart.refresh.layout.api

interface RefreshLayout
