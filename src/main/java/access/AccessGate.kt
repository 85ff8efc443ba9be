package access

import android.os.SystemClock

/**
 * Lets a tap through unless the last one it let through was less than half a second ago, so a
 * double tap opens one screen.
 */
class AccessGate private constructor() {
    private var lastAllowed = -1L

    fun isAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastAllowed >= 0 && now - lastAllowed in 0 until 500) return false
        lastAllowed = now
        return true
    }

    companion object {
        private val instance = AccessGate()

        @JvmStatic
        fun getInstance() = instance
    }
}
