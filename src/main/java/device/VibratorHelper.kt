/*
 * Vibrates the device once for a given time, using the vibration call that the running Android
 * version offers.
 */
package device

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibratorHelper {
    /** Vibrates the device for [ms] milliseconds. */
    fun vibrate(context: Context, ms: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // API 26 and up get a one-shot effect at default amplitude; older releases take the bare
        // duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(ms.toLong())
        }
    }
}
