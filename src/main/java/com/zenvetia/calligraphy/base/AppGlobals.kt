package com.zenvetia.calligraphy.base

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 全局上下文获取
 */
object AppGlobals {

    /**
     * Read from the holder, which must already have its application: the Application of the
     * current start (under Robolectric each test starts a new one).
     */
    private val appInstance: Application get() = AppComponentHolder.getInstance().getApplication()

    fun getApp() = appInstance

    // 应用级协程作用域
    private val ioScope  = CoroutineScope(SupervisorJob())
    private val uiScope  = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

}
