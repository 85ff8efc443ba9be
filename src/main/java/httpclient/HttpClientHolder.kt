package httpclient

import okhttp3.OkHttpClient

/** The app's one OkHttp client, built by BaseApplication with its interceptors. */
object HttpClientHolder {
    private var client: OkHttpClient? = null

    fun setClient(client: OkHttpClient) {
        this.client = client
    }

    fun getClient(): OkHttpClient = client ?: OkHttpClient().also { client = it }
}
