/*
 * Keeps one process-wide holder of the Application and a debug flag, reached through getInstance.
 * initialize must run first, because getInstance on the unset lateinit throws
 * UninitializedPropertyAccessException.
 */
package com.zenvetia.calligraphy.base

import android.app.Application
import android.content.Context
import prefs.Preferences

/**
 * Holds the Application, set once at start by BaseApplication.
 */
class AppComponentHolder private constructor(private val application: Application, val debug: Boolean) {

    fun getApplication(): Application = application

    fun getContext(): Context = application

    /**
     * Reads versionName from the package info of the app's own package; a null name becomes an
     * empty string.
     */
    fun getAppVersion(): String =
        application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""

    /** The upload switch of the test screen (OnlyForTestActivity "UPLOAD_USE_ONLINE"). */
    fun useAlternateUpload(): Boolean = Preferences.getBoolean("UPLOAD_USE_ONLINE", false)

    companion object {
        private lateinit var instance: AppComponentHolder

        fun initialize(application: Application, debug: Boolean) {
            instance = AppComponentHolder(application, debug)
        }

        @JvmStatic
        fun getInstance(): AppComponentHolder = instance
    }
}
