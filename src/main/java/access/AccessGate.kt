package access

import android.os.SystemClock

/** Lets an action through at most once every 500 ms, so a double tap acts once. */
class AccessGate private constructor() {
    private var lastAllowed = 0L

    fun isAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A clock behind the last tap (a new start of the app in the same JVM, as in tests) lets it through.
        if (lastAllowed != 0L && now - lastAllowed in 0 until 500) return false
        lastAllowed = now
        return true
    }

    companion object {
        private val instance = AccessGate()

        @JvmStatic
        fun getInstance() = instance
    }
}
