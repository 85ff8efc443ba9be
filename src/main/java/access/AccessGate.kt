package access

import android.os.SystemClock

/** Lets an action through at most once every 500 ms, so a double tap acts once. */
class AccessGate private constructor() {
    private var lastAllowed = 0L

    fun isAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastAllowed != 0L && now - lastAllowed < 500) return false
        lastAllowed = now
        return true
    }

    companion object {
        private val instance = AccessGate()

        @JvmStatic
        fun getInstance() = instance
    }
}
