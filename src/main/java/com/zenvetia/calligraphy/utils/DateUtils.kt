package com.zenvetia.calligraphy.utils

object DateUtils {
    /** Seconds as "mm:ss", e.g. 125 gives "02:05"; an hour or more gives "h:mm:ss". */
    fun formatDuration(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
    }
}
