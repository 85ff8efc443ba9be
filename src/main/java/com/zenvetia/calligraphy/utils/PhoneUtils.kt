package com.zenvetia.calligraphy.utils

import android.util.Base64

/** Phone numbers travel Base64-encoded (UTF-8) between the server and the app. */
object PhoneUtils {
    fun decode(phone: String): String = String(Base64.decode(phone, Base64.NO_WRAP), Charsets.UTF_8)
}
