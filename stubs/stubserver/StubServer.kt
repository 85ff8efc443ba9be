// Stand-in for the app's backend server (the maker's, not to be had): an in-process HTTP server on
// localhost, on a free port. Each area of the app adds its routes and in-memory state as an Area,
// listed in Areas.kt. Answers are computed from the requests; nothing is fixed outside this machine.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder

/** One area of the server: its routes and its in-memory state. */
interface Area {
    /** Registers the area's handlers, once, when the server starts. */
    fun routes(r: Routes)

    /** Drops the area's state and seeds it anew; runs at start and before each test. */
    fun reset() {}
}

typealias Handler = (Request) -> Reply

/** Handlers by method and path; a path segment `{name}` matches any segment (Request.pathParams). */
class Routes internal constructor() {
    internal class Route(val method: String, val segments: List<String>, val handler: Handler)

    internal val all = mutableListOf<Route>()

    fun get(path: String, handler: Handler) = add("GET", path, handler)

    fun post(path: String, handler: Handler) = add("POST", path, handler)

    fun add(method: String, path: String, handler: Handler) {
        all += Route(method, path.trim('/').split('/'), handler)
    }

    internal fun find(method: String, path: String): Pair<Handler, Map<String, String>>? {
        val parts = path.trim('/').split('/')
        for (route in all) {
            if (route.method != method || route.segments.size != parts.size) continue
            val params = HashMap<String, String>()
            val match = route.segments.indices.all { i ->
                val s = route.segments[i]
                if (s.startsWith("{") && s.endsWith("}")) {
                    params[s.substring(1, s.length - 1)] = parts[i]; true
                } else s == parts[i]
            }
            if (match) return route.handler to params
        }
        return null
    }
}

class Request(
    val method: String,
    /** The path without the leading slash, e.g. "api/user/info". */
    val path: String,
    val query: Map<String, String>,
    /** Header names in lower case. */
    val headers: Map<String, String>,
    val body: String,
    /** The body's bytes (e.g. an upload's file). */
    val bytes: ByteArray = body.toByteArray(),
) {
    var pathParams: Map<String, String> = emptyMap()
        internal set

    /** The body as a JSON object (empty if the body is none or not an object). */
    fun json(): JsonObject =
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrElse { JsonObject() }

    /** A parameter from the path, the query, a form body or a JSON body, in that order. */
    fun param(name: String): String? = pathParams[name] ?: query[name] ?: form()[name]
        ?: json().get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun form() = if (headers["content-type"]?.startsWith("application/x-www-form-urlencoded") == true)
        decode(body) else emptyMap()
}

class Reply(val status: Int, val body: String, val bytes: ByteArray = body.toByteArray(), val type: String = "application/json; charset=utf-8")

private val gson = Gson()

/** `{"code":20000,"msg":"","data":data}`: RespDataJavaBean, RespDataJsonObj, RespDataGsonObj. */
fun ok(data: Any? = null) = envelope(20000, "", data)

/** A business failure: `{"code":code,"msg":msg,"data":null}`. */
fun fail(msg: String, code: Int = 50000) = envelope(code, msg, null)

/** `{"rs":1,"rsdesp":"","resultMessage":data}`: RespJavaBean, RespString, RespJsonObj. */
fun rs(data: Any? = null) = Reply(200, JsonObject().apply {
    addProperty("rs", 1); addProperty("rsdesp", ""); add("resultMessage", gson.toJsonTree(data))
}.toString())

/** An image file, with the content type that its bytes tell. */
fun image(bytes: ByteArray) = Reply(200, "", bytes, URLConnection.guessContentTypeFromStream(bytes.inputStream()) ?: "application/octet-stream")

/** Any other body or HTTP status. */
fun raw(body: String, status: Int = 200) = Reply(status, body)

private fun envelope(code: Int, msg: String, data: Any?) = Reply(200, JsonObject().apply {
    addProperty("code", code); addProperty("msg", msg); add("data", gson.toJsonTree(data))
}.toString())

private fun decode(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
    .associate { p -> p.substringBefore('=').let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(p.substringAfter('=', ""), "UTF-8") }

object StubServer {
    private var server: HttpServer? = null
    private val routes = Routes()

    /** The server's URL, ending with "/" (also in the system property `yiyun.baseUrl`). */
    var url = ""
        private set

    /** Every request since the last reset, oldest first. */
    val calls = mutableListOf<Request>()

    /** Starts the server once per JVM (later calls return its URL) and sets `yiyun.baseUrl`. */
    @Synchronized
    fun start(): String {
        if (server != null) return url
        AREAS.forEach { it.routes(routes) }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        url = "http://127.0.0.1:${s.address.port}/"
        System.setProperty("yiyun.baseUrl", url)
        reset()
        return url
    }

    /** Clears the request log and every area's state. */
    @Synchronized
    fun reset() {
        calls.clear()
        AREAS.forEach { it.reset() }
    }

    private fun handle(exchange: HttpExchange) {
        val reply = synchronized(this) {
            val uri = exchange.requestURI
            val bytes = exchange.requestBody.readBytes()
            val request = Request(
                exchange.requestMethod, uri.path.trimStart('/'), decode(uri.rawQuery),
                exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") },
                bytes.toString(Charsets.UTF_8), bytes,
            )
            calls += request
            val found = routes.find(request.method, request.path)
            if (found == null) {
                System.err.println("stub server: no route for ${request.method} /${request.path}")
                raw(JsonObject().apply { addProperty("code", 404); addProperty("msg", "no route") }.toString(), 404)
            } else {
                request.pathParams = found.second
                try {
                    found.first(request)
                } catch (e: Exception) {
                    e.printStackTrace()
                    raw(e.toString(), 500)
                }
            }
        }
        val bytes = reply.bytes
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
