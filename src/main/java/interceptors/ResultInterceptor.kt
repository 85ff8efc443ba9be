/*
 * Logs the path and JSON of answers whose business code signals failure, and passes every response
 * on unchanged.
 */
package interceptors

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * Reports answers whose business code is not a success (code 20000, or rs 1 / 200).
 */
class ResultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // peekBody copies at most 1 MiB without consuming the body; a non-JSON or cut-off body
        // fails to parse and skips the check.
        val json = runCatching { JSONObject(response.peekBody(1L shl 20).string()) }.getOrNull() ?: return response
        val failed = when {
            // code is checked before rs, so {"code":20000,"rs":0} counts as success.
            json.has("code") -> json.optInt("code") != 20000
            json.has("rs") -> json.optInt("rs") !in setOf(1, 200)
            else -> false
        }
        if (failed) {
            Log.w("ResultInterceptor", "${chain.request().url.encodedPath}: $json")
        }
        return response
    }
}
