package prefs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/** One stored setting: its value is kept in MMKV as JSON under [key]; [default] until set. */
class Pref<T>(private val key: String, private val default: T, private val type: Type) {

    fun get(): T {
        val json = MMKV.defaultMMKV().decodeString(key) ?: return default
        return gson.fromJson<T>(json, type) ?: default
    }

    fun set(value: T) {
        MMKV.defaultMMKV().encode(key, gson.toJson(value, type))
    }

    fun remove() {
        MMKV.defaultMMKV().removeValueForKey(key)
    }

    companion object {
        private val gson = Gson()
    }
}

inline fun <reified T> pref(key: String, default: T): Pref<T> =
    Pref(key, default, object : TypeToken<T>() {}.type)
