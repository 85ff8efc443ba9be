package cache

/**
 * In-memory values kept for the app's lifetime, e.g. a deep link that Flutter asks for later.
 */
class CacheManager private constructor() {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun get(key: String): Any? = values[key]

    fun remove(key: String) {
        values.remove(key)
    }

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
