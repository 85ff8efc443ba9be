// Part of the stub backend server stand-in (see StubServer.kt): the VIP page, coupons and orders,
// the user's profile (nickname, gender, avatar, signature, phone, WeChat), account cancellation and
// complaints. All state is in memory; an order stays unpaid until a test calls markPaid.
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDate

object VipMineArea : Area {
    class Product(val vipName: String, val salePrice: Float, val marketPrice: Float?, val productSkuId: Int,
                  val isSelect: Int, val copyWriting: String?, val days: Long)

    class Coupon(val couponId: Int, val couponAmount: Float, val couponUsage: String, var hasStatus: Boolean = false)

    class Order(val orderNo: String, val userId: Int, val product: Product, val amount: Float, val coupons: List<Coupon>,
                var paid: Boolean = false)

    val products = listOf(
        Product("月卡会员", 30f, 45f, 101, 0, null, 30),
        Product("年卡会员", 198f, 360f, 102, 1, null, 365),
        Product("季卡会员", 78f, null, 103, 0, "限时特惠", 90),
    )
    val coupons = mutableListOf<Coupon>()
    val orders = mutableListOf<Order>()

    /** The user's profile as the server keeps it. */
    val profile = JsonObject()
    val smsCodes = HashMap<String, String>()
    val complaints = mutableListOf<JsonObject>()
    /** Set by a test: the profile update answers a failure, as a busy server does. */
    var profileDown = false
    private val problems = listOf("色情低俗", "政治敏感", "违法犯罪", "广告骚扰", "侮辱谩骂", "欺诈骗钱", "其他")

    override fun reset() {
        coupons.clear()
        coupons += Coupon(11, 20f, "SKU")
        coupons += Coupon(12, 10f, "ALL")
        orders.clear()
        profileDown = false
        profile.entrySet().clear()
        profile.addProperty("wxBound", false)
        smsCodes.clear()
        complaints.clear()
    }

    /**
     * The test's own payment: marks the order paid and spends its coupons; its user holds the VIP
     * for the product's term, from today or from the end of a VIP still in force.
     */
    fun markPaid(orderNo: String) {
        val order = orders.first { it.orderNo == orderNo }.apply { paid = true }
        coupons -= order.coupons
        val from = maxOf(ConfigArea.today(), ConfigArea.expiryOf(order.userId)?.let { LocalDate.parse(it) } ?: LocalDate.MIN)
        ConfigArea.grantVip(order.userId, expireDate = from.plusDays(order.product.days).toString())
    }

    private fun couponTotal() = coupons.filter { it.hasStatus }.sumOf { it.couponAmount.toDouble() }.toFloat()

    private fun vipInfo(userId: Int): Map<String, Any?> {
        val paid = orders.lastOrNull { it.paid && it.userId == userId }
        return mapOf(
            "memberName" to paid?.product?.vipName,
            "expireDate" to ConfigArea.expiryOf(userId),
            "vipList" to products.map {
                mapOf("vipName" to it.vipName, "salePrice" to it.salePrice, "marketPrice" to it.marketPrice,
                    "productSkuId" to it.productSkuId, "isSelect" to it.isSelect, "copyWriting" to it.copyWriting)
            },
            "vipService" to (1..2).map { mapOf("imageUrl" to "${StubServer.url}img/vip_intro$it.png", "imageType" to 1) },
        )
    }

    override fun routes(r: Routes) {
        r.post("vip/info") { req -> ok(vipInfo(req.headers["userid"]?.toIntOrNull() ?: 0)) }
        r.post("vip/coupon/list") {
            ok(mapOf("totalCouponAmount" to couponTotal(), "couponList" to coupons))
        }
        r.post("vip/coupon/take") { req ->
            val ids = req.json().getAsJsonArray("couponIds")?.map { it.asInt }.orEmpty()
            val taken = coupons.filter { it.couponId in ids && !it.hasStatus }
            taken.forEach { it.hasStatus = true }
            ok(taken.size)
        }
        r.post("vip/order") { req ->
            val line = req.json().getAsJsonArray("productList")?.firstOrNull()?.asJsonObject
            val product = products.find { it.productSkuId == line?.get("productId")?.asInt }
            if (product == null) return@post fail("商品不存在")
            val amount = maxOf(0f, product.salePrice * line!!.get("productNum").asInt - couponTotal())
            val order = Order("VIP${1000 + orders.size}", req.param("userId")?.toIntOrNull() ?: 0, product, amount,
                coupons.filter { it.hasStatus }).also { orders += it }
            ok(mapOf("orderNo" to order.orderNo, "payWay" to "wxpay", "orderStr" to "",
                "appId" to req.json().get("appId")?.asString, "partnerId" to "1900000109",
                "prepayId" to "wx_prepay_${order.orderNo}", "packageValue" to "Sign=WXPay",
                "nonceStr" to order.orderNo.reversed(), "timeStamp" to (System.currentTimeMillis() / 1000).toString(),
                "sign" to order.orderNo.hashCode().toString(16)))
        }
        r.get("vip/order/status") { req ->
            orders.find { it.orderNo == req.param("orderId") }?.let { ok(it.paid) } ?: fail("订单不存在")
        }
        r.post("vip/teacher") {
            ok(mapOf("originId" to "gh_yiyun_teacher", "pagePath" to "pages/teacher/index",
                "imUserId" to "teacher_1", "nickname" to "艺韵老师"))
        }

        r.post("user/update") { req ->
            if (profileDown) return@post fail("服务繁忙")
            req.json().entrySet().forEach { (k, v) -> profile.add(k, v) }
            ok(true)
        }
        r.post("user/bindWx") { req ->
            if (req.param("code").isNullOrEmpty()) return@post fail("微信授权失败")
            profile.addProperty("wxBound", true)
            ok(JsonObject())
        }
        r.post("user/phone/sms") { req ->
            smsCodes[req.param("nationalCode") + req.param("phone")] = (1000..9999).random().toString()
            ok(true)
        }
        r.post("user/phone/bind") { req ->
            val key = req.param("nationalCode") + req.param("phone")
            if (smsCodes[key] == null || smsCodes[key] != req.param("code")) return@post fail("验证码错误")
            profile.addProperty("phone", req.param("phone"))
            profile.addProperty("nationalCode", req.param("nationalCode"))
            ok(true)
        }
        val signature: Handler = { req ->
            profile.addProperty("signature", req.param("signature"))
            rs(true)
        }
        r.get("mobile_um/userManage/userInfoManage.action", signature)
        r.post("mobile_um/userManage/userInfoManage.action", signature)
        r.post("user/logOff") { req ->
            if ((req.param("userId")?.toIntOrNull() ?: 0) <= 0) return@post fail("用户不存在")
            profile.entrySet().clear()
            profile.addProperty("loggedOff", true)
            ok(true)
        }

        r.post("small/problem/list") {
            ok(problems.mapIndexed { i, p -> mapOf("id" to i + 1, "problem" to p) })
        }
        r.post("small/problem/save") { req ->
            val body = req.json()
            val id = body.get("problemId")?.asInt ?: 0
            if (id !in 1..problems.size) return@post fail("请选择投诉选项")
            if (id == problems.size && body.get("content")?.asString.isNullOrEmpty()) return@post fail("请输入投诉内容")
            complaints += body
            ok(true)
        }
    }
}
