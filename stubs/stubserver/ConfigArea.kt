// Part of the stub backend server stand-in (see StubServer.kt): the app's settings, the logged-in
// user's info, mall id, permissions and VIPs, the server clock and the promotion upload (CommonApi),
// and the web pages the app opens (about us).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object ConfigArea : Area {
    /** VIPs by user id: sku → expiry date. A user has none unless a test's own call grants one or pays a VIP order. */
    private val vips = HashMap<Int, HashMap<Int, String>>()

    /** Device uploads seen by the promotion activation. */
    val promoted = mutableListOf<JsonObject>()

    /** How far the server's clock runs ahead of this machine's, in ms. */
    var clockAheadMs = 0L

    /** Makes [userId] a VIP of [skuId] until [expireDate] (a test's own call: nothing else pays). */
    fun grantVip(userId: Int, skuId: Int = -2, expireDate: String = "2099-12-31") {
        vips.getOrPut(userId) { HashMap() }[skuId] = expireDate
    }

    /** The server's clock in ms: this machine's, run ahead by [clockAheadMs]. */
    fun now() = System.currentTimeMillis() + clockAheadMs

    /** The server's date, on [now]. */
    fun today(): LocalDate = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate()

    fun expiryOf(userId: Int, skuId: Int = -2): String? = vips[userId]?.get(skuId)

    /** 1 a VIP in force, 2 one past its expiry date, 0 none. */
    fun vipStatus(userId: Int, skuId: Int = -2) = expiryOf(userId, skuId)?.let { if (LocalDate.parse(it) < today()) 2 else 1 } ?: 0

    override fun reset() {
        vips.clear()
        promoted.clear()
        clockAheadMs = 0L
    }

    private fun userOf(request: Request) = request.headers["userid"]?.toIntOrNull()?.takeIf { it > 0 }

    private fun vipOf(userId: Int, skuId: Int) = JsonObject().apply {
        val expire = vips[userId]?.get(skuId)
        addProperty("vipStatus", vipStatus(userId, skuId))
        addProperty("skuId", skuId)
        addProperty("expireDate", expire)
        addProperty("memberName", "艺韵会员")
    }

    override fun routes(r: Routes) {
        r.post("app/qrCode") { ok(JsonObject().apply { addProperty("qrCodeUrl", "${StubServer.url}static/${it.param("keyName")}.png") }) }
        r.get("app/time") { ok(now()) }
        r.post("app/params") {
            rs(JsonObject().apply {
                addProperty("showMall", 1); addProperty("screenRecord", 0); addProperty("guideEnabled", 1)
                addProperty("contactEnabled", 0); addProperty("defaultBrand", 7); addProperty("openMiniApp", 1)
                addProperty("specialHost", ""); addProperty("normalHomeWorkEnabled", 1)
                addProperty("normalHomeWorkSku", "11,12"); addProperty("myPageContact", 1)
            })
        }
        r.get("mall/brandId/{brandId}") { ok(it.param("brandId")!!.toInt() + 1000) }
        r.post("app/promoted") { req ->
            val body = req.json()
            val known = listOf("imei", "oaid").any { !body.get(it)?.takeUnless { v -> v.isJsonNull }?.asString.isNullOrEmpty() }
            promoted += body
            ok(JsonObject().apply { addProperty("enabled", if (known) 1 else 0) })
        }
        r.get("user/info") { req ->
            val id = userOf(req) ?: return@get fail("未登录", 401)
            ok(JsonObject().apply {
                addProperty("userId", id); addProperty("extUserId", 500000 + id)
                addProperty("userName", "u$id"); addProperty("nickName", "艺韵用户$id")
                addProperty("headImgUrl", "${StubServer.url}static/avatar/$id.png")
                addProperty("wechatBindStatus", 0); addProperty("gender", 1)
                // Phones travel Base64-encoded (PhoneUtils.decode).
                val phone = java.util.Base64.getEncoder().encodeToString("1380000%04d".format(id % 10000).toByteArray())
                addProperty("phone", phone); addProperty("loginPhone", phone)
                addProperty("nationalCode", "86"); addProperty("userToken", "token-$id"); addProperty("userBindType", 1)
            })
        }
        r.post("mall/userId") { req ->
            val brand = req.param("brandId")?.toInt() ?: 0
            val user = req.param("sdkUserId")?.toInt() ?: 0
            if (brand <= 0 || user <= 0) fail("参数错误") else ok(JsonObject().apply { addProperty("userId", brand * 100000 + user) })
        }
        r.get("user/permissions") { req ->
            val id = userOf(req) ?: return@get fail("未登录", 401)
            ok(if (vips[id]?.isNotEmpty() == true) listOf(1, 2) else listOf(1))
        }
        r.post("vip/station") { req -> ok(vipOf(req.param("userId")!!.toInt(), req.param("skuId")!!.toInt())) }
        r.post("vip/users") { req ->
            val ids = req.json().getAsJsonArray("userIds").map { it.asInt }
            ok(JsonObject().apply {
                add("memberSettings", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("skuId", -2); addProperty("memberName", "艺韵会员"); addProperty("isConfigVipProduct", true)
                    })
                })
                add("memberVipVos", JsonArray().apply {
                    ids.forEach { id ->
                        add(JsonObject().apply {
                            addProperty("userId", id)
                            add("vips", JsonArray().apply { vips[id]?.keys?.forEach { add(vipOf(id, it)) } })
                        })
                    }
                })
            })
        }
        r.get("h5/aboutUs") { req ->
            raw("<html><head><title>关于我们</title></head><body><h1>${req.param("appBrandKey")}</h1><p>版本 ${req.param("version")}</p></body></html>")
        }
    }
}
