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
     * Resolved once, when AppGlobals is first accessed, so the holder must already have its
     * application by then.
     */
    private val appInstance: Application = AppComponentHolder.Companion.getInstance().getApplication()

    fun getApp() = appInstance

    // 应用级协程作用域
    private val ioScope  = CoroutineScope(SupervisorJob())
    private val uiScope  = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

}
