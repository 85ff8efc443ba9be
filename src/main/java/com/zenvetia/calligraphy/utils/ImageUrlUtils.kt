package com.zenvetia.calligraphy.utils

import env.AppEnv

object ImageUrlUtils {
    /** A full URL as is; a server path (e.g. "/img/a.png") on the server's address. */
    fun getImageUrl(path: String?): String? =
        if (path.isNullOrEmpty() || path.startsWith("http")) path
        else AppEnv.getBaseUrl() + "/" + path.trimStart('/')
}
