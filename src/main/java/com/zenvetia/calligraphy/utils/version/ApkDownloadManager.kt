package com.zenvetia.calligraphy.utils.version

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.zenvetia.calligraphy.utils.AndroidUtils

/** Downloads a new version's APK with the system's download manager. */
object ApkDownloadManager {
    /**
     * Returns the download id, or -1 when the download could not start. [silent] hides the
     * notification; [allowMobile] lets it run on mobile data.
     */
    fun startDownload(context: Context, event: VersionUpdateEvent, silent: Boolean, allowMobile: Boolean): Long =
        try {
            val request = DownloadManager.Request(Uri.parse(event.downloadUrl))
                .setTitle(AndroidUtils.getAppName(context) + " V" + (event.versionName ?: ""))
                .setMimeType("application/vnd.android.package-archive")
                .setAllowedOverMetered(allowMobile)
                .setNotificationVisibility(
                    if (silent) DownloadManager.Request.VISIBILITY_HIDDEN
                    else DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        } catch (e: Exception) {
            -1L
        }
}
