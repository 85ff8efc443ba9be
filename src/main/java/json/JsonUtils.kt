package json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {
    private val gson = Gson()

    /** [json] read as the type of [typeToken]; null for null, empty or malformed text. */
    fun <T> fromJson(json: String?, typeToken: TypeToken<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson<T>(json, typeToken.type)
    } catch (e: Exception) {
        null
    }
}
