/*
 * Builds form-encoded requests and sends them asynchronously through the shared client that
 * HttpClientHolder holds. A RequestBuilder collects parameters, headers and the method. build()
 * turns them into an HttpCall, and enqueue hands that call to OkHttp.
 */
package http

import httpclient.HttpClientHolder
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/** Form-encoded requests on the app's OkHttp client: `newRequest(url).addParam(..).post().build().enqueue(cb)`. */
class HttpClient private constructor() {

    fun newRequest(url: String) = RequestBuilder(url)

    class RequestBuilder(private val url: String) {
        // Insertion-ordered, so parameters go out in the order they were added; adding a name
        // again replaces its value but keeps its first position.
        private val params = LinkedHashMap<String, Any?>()
        private var post = false
        private val headers = okhttp3.Headers.Builder()

        fun addParam(name: String, value: Any?) = apply { params[name] = value }

        fun post() = apply { post = true }

        fun header(name: String, value: String) = apply { headers.add(name, value) }

        fun build(): HttpCall {
            val request = if (post) {
                val form = FormBody.Builder()
                // POST sends each parameter as a form field; a null value becomes an empty field,
                // so addParam("a", null) gives a=.
                params.forEach { (k, v) -> form.add(k, v?.toString() ?: "") }
                Request.Builder().url(url).post(form.build()).build()
            } else {
                val builder = url.toHttpUrl().newBuilder()
                // GET appends the parameters to the query, and OkHttp writes a null value as the
                // bare name. toHttpUrl throws on a malformed URL.
                params.forEach { (k, v) -> builder.addQueryParameter(k, v?.toString()) }
                Request.Builder().url(builder.build()).build()
            }
            // These headers replace the request's header set, which is empty at this point.
            return HttpCall(request.newBuilder().headers(headers.build()).build())
        }
    }

    class HttpCall(private val request: Request) {
        /** Sends the request; a null callback ignores the answer. */
        fun enqueue(callback: Callback?) {
            // Without a callback the response is still closed, which releases its connection.
            HttpClientHolder.getClient().newCall(request).enqueue(callback ?: object : Callback {
                override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {}
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) = response.close()
            })
        }
    }

    companion object {
        private val instance = HttpClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
