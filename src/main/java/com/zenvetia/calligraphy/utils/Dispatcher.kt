package com.zenvetia.calligraphy.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide coroutine scope: lives as long as the process, one failed job leaves the others. */
object Dispatcher {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun appScope(): CoroutineScope = scope
}
