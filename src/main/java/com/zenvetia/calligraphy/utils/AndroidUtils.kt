package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle

/** App and device facts, the soft keyboard and a guard against double taps. */
class AndroidUtils {
    companion object {
        @JvmStatic
        fun getAppName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

        @JvmStatic
        fun getPackageName(context: Context): String = context.packageName

        @JvmStatic
        fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** Version name up to the first "-", e.g. "1.2.0-beta" gives "1.2.0". */
        @JvmStatic
        fun getVersionNameNoSuffix(context: Context): String = getVersionName(context).substringBefore("-")

        @JvmStatic
        fun getVersionCode(context: Context): Long {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        }

        /** A meta-data value of the manifest's application, or null. */
        @JvmStatic
        fun getMetaData(context: Context, key: String): String? =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()

        @JvmStatic
        fun isTargetSdkAtLeast(context: Context, sdk: Int): Boolean = context.applicationInfo.targetSdkVersion >= sdk

        /** Runs the block on the main thread once the current work (e.g. a resume) is done. */
        @JvmStatic
        fun runOnState(state: Lifecycle.State, block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }

        fun hideSoftInput(view: View) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /** Disables the tapped view for 500 ms, so a second quick tap does nothing. */
        @JvmStatic
        fun ignoreFastClick(view: View) {
            view.isEnabled = false
            view.postDelayed({ view.isEnabled = true }, 500)
        }
    }
}
