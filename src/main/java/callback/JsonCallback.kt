package callback

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * An OkHttp callback that answers on the main thread: the body as a JSON object (null when it is
 * not one), or the error of a failed call or HTTP status.
 */
abstract class JsonCallback : Callback {
    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(`object`: JSONObject?, id: Int)

    private val main = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        main.post { onError(call, e, 0) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) return onFailure(call, IOException("HTTP ${it.code}"))
            val json = runCatching { JSONObject(it.body!!.string()) }.getOrNull()
            main.post { onResponse(json, 0) }
        }
    }
}
