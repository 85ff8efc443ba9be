package prefs

/** Plain key-value flags of the app (privacy agreed, test switches, last played track, ...). */
object Preferences {
    fun getBoolean(key: String, default: Boolean): Boolean = pref(key, default).get()

    fun putBoolean(key: String, value: Boolean) = pref(key, value).set(value)

    fun getLong(key: String, default: Long): Long = pref(key, default).get()

    fun putLong(key: String, value: Long) = pref(key, value).set(value)

    fun getString(key: String, default: String): String = pref(key, default).get()

    fun putString(key: String, value: String) = pref(key, value).set(value)

    fun remove(key: String) = pref(key, "").remove()
}
