// Part of the stub backend server stand-in (see StubServer.kt): the shared base's calls (version
// check and its click report, statistics, image upload, ads, image files). Every image that the
// server names is placeholder.png (beside this file) unless it is an upload, which is kept and served back.
package stubserver

import java.io.File

/** Serves the base's calls; the newest version and the ads are its own small data. */
object BaseArea : Area {
    private val placeholder by lazy { File("stubs/stubserver/placeholder.png").readBytes() }

    /** Uploaded files by the name in their URL. */
    private val uploads = mutableMapOf<String, ByteArray>()
    /** The version the server offers; tests may replace it (e.g. type 2, a forced update). */
    var latestVersion: Map<String, Any?> = emptyMap()
    private val ads = mutableListOf<Map<String, Any?>>()

    override fun reset() {
        latestVersion = mapOf(
            "id" to 7, "type" to 1, "versionName" to "9.9.0",
            "description" to "1. 新增冥想课程\n2. 修复已知问题",
            "downloadUrl" to StubServer.url + "files/yiyun-9.9.0.apk"
        )
        ads.clear(); uploads.clear()
        ads += mapOf("id" to 1, "style" to 1, "jumpType" to 1, "positionPic" to StubServer.url + "img/ad1.png",
            "h5Url" to StubServer.url + "h5/ad1", "position" to "app_health_test_result")
        ads += mapOf("id" to 2, "style" to 1, "jumpType" to 3, "positionPic" to StubServer.url + "img/ad2.png",
            "position" to "app_health_test_result",
            "sign" to mapOf("orderNo" to "SIGN001", "userName" to "王老师", "wxChatId" to "yiyun_teacher",
                "wxChatCode" to StubServer.url + "img/qr.png"))
    }

    override fun routes(r: Routes) {
        // A version is offered only to an app older than it (versionCode below 990).
        r.get("joint/app/api/appVersion/check") { req ->
            ok(latestVersion.takeIf { (req.param("versionCode")?.toLongOrNull() ?: 0) < 990 })
        }
        r.post("joint/app/api/appVersion/clickAdd") { ok() }
        r.post("statistics/report") { ok() }
        r.post("file/upload/image") { rs(listOf(mapOf("linkUrl" to keep(it, "upload"), "linkType" to "image"))) }
        r.post("file/upload/imageAlternate") { rs(listOf(mapOf("linkUrl" to keep(it, "upload-alt"), "linkType" to "image"))) }
        r.post("advert/list") { req -> ok(ads.filter { it["position"] == req.param("position") }) }
        r.post("advert/click") { ok() }
        r.get("img/{name}") { image(uploads[it.pathParams["name"]] ?: placeholder) }
        r.get("static/{name}") { image(placeholder) }
        r.get("static/avatar/{name}") { image(placeholder) }
    }

    /** Keeps the upload's file (its multipart part "file") and answers its own URL. */
    private fun keep(req: Request, prefix: String): String {
        val boundary = "--" + req.headers["content-type"]!!.substringAfter("boundary=")
        val part = String(req.bytes, Charsets.ISO_8859_1).split(boundary).first { it.substringBefore("\r\n\r\n").contains("name=\"file\"") }
        val name = "$prefix${uploads.size + 1}"
        uploads[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        return StubServer.url + "img/$name"
    }
}
