/*
 * Builds Retrofit service proxies over the shared OkHttp client and the configured backend URL,
 * decoding with one Moshi instance. create() caches its Retrofit and rebuilds it when
 * HttpClientHolder returns a different client or the base URL changes, so later services use
 * whatever is current.
 */
package network

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.zenvetia.calligraphy.net.retrofit.JSONObjectAdapter
import env.AppEnv
import httpclient.HttpClientHolder
import okhttp3.OkHttpClient
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Makes the app's Retrofit services: the app's OkHttp client, the backend's base URL, Moshi. */
class ServiceFactory private constructor() {
    companion object {
        /** Gson's JSON trees as fields and bodies: read and written as the raw JSON they hold. */
        private val gsonElements = JsonAdapter.Factory { type, _, _ ->
            if (!JsonElement::class.java.isAssignableFrom(Types.getRawType(type))) null
            else object : JsonAdapter<JsonElement>() {
                /**
                 * Takes the raw text of the next JSON value and lets Gson parse it, so a value of
                 * any shape becomes a JsonElement.
                 */
                override fun fromJson(reader: JsonReader): JsonElement =
                    JsonParser.parseString(reader.nextSource().use { it.readUtf8() })

                override fun toJson(writer: JsonWriter, value: JsonElement?) {
                    // Writes the element's JSON text verbatim as the value, not re-encoded as a
                    // string.
                    writer.value(Buffer().writeUtf8(value.toString()))
                }
            }.nullSafe()
        }

        /**
         * Adapters added first take precedence, and the reflective Kotlin factory goes last, so
         * JSONObject and Gson trees never reach it.
         */
        val moshi: Moshi = Moshi.Builder()
            .add(JSONObjectAdapter)
            .add(gsonElements)
            .addLast(KotlinJsonAdapterFactory())
            .build()

        private var retrofit: Retrofit? = null
        private var client: OkHttpClient? = null

        val instance get() = this

        @Synchronized
        fun <T> create(service: Class<T>): T {
            // Retrofit needs a base URL ending in "/"; getBaseUrl strips trailing slashes, so
            // exactly one is added back.
            val baseUrl = AppEnv.getBaseUrl() + "/"
            val httpClient = HttpClientHolder.getClient()
            // The client is compared by identity and the URL by its text.
            val current = retrofit?.takeIf { client === httpClient && it.baseUrl().toString() == baseUrl }
                ?: Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build()
                    .also { retrofit = it; client = httpClient }
            return current.create(service)
        }
    }
}
