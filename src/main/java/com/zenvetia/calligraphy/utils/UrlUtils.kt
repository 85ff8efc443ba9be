package com.zenvetia.calligraphy.utils

import account.UserInfo
import android.net.Uri
import com.zenvetia.calligraphy.base.AppGlobals

/** Adds the app's common query parameters (user id, app version, platform) to a page URL. */
object UrlUtils {
    fun appendParams(url: String): String? {
        val app = AppGlobals.getApp()
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("userId", UserInfo.userId().get().toString())
            .appendQueryParameter("version", AndroidUtils.getVersionName(app))
            .appendQueryParameter("platform", "android")
            .build().toString()
    }
}
