package utils

import env.AppEnv

/** A product picture's URL: a path of the server's own is made whole with the server's address. */
object ImageUrlUtils {
    fun getImageUrl(url: String?): String? =
        if (url.isNullOrBlank() || url.contains("://")) url else AppEnv.getBaseUrl() + "/" + url.trimStart('/')
}
