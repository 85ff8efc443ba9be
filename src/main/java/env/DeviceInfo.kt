package env

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

object DeviceInfo {
    /** The device's IMEI, or [default] where the app may not read it (Android 10 on, no permission). */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getImei(context: Context, default: String): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: default
    } catch (e: Exception) {
        default
    }
}
