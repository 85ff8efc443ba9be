// Part of the stub backend server stand-in (see StubServer.kt): the mall's orders. Quotes are
// computed from the goods, the coupon and the points asked for; orders are kept in memory per user
// and stay unpaid unless a test's own call marks one paid (markPaid).
package stubserver

import com.google.gson.JsonObject

object OrderArea : Area {
    class Product(val id: Int, val name: String, val price: Double, val skuName: String?, val spuId: Int, val course: Boolean = false)

    class Coupon(val id: String, val name: String, val amount: Int, val minAmount: Double, val skuId: Int? = null)

    class Order(
        val orderNo: String, val userId: Int, var status: String, val lines: List<Pair<Product, Int>>,
        val quote: Quote, var address: AddressArea.Address?, val telNumber: String?, val orderMem: String?,
        val createTime: Long, var paidTime: Long = 0, val expressList: MutableList<Map<String, String>> = mutableListOf(),
    )

    /** A quote: the amounts of some goods with a coupon and points, as the confirmation shows them. */
    class Quote(
        val productAmount: Double, val expressAmount: Double, val coupon: Coupon?, val offerAmount: Double,
        val creditNum: Int, val creditDeduction: Double, val useCredit: Boolean,
    ) {
        val totalAmount get() = cents(productAmount + expressAmount)
        val totalOfferAmount get() = cents(offerAmount + if (useCredit) creditDeduction else 0.0)
        val receivableAmount get() = cents(totalAmount - totalOfferAmount)
    }

    val products = listOf(
        Product(101, "静心香薰蜡烛", 39.9, "薰衣草", 11),
        Product(102, "冥想坐垫", 129.0, "灰色", 12),
        Product(103, "正念手账本", 25.5, null, 13),
        Product(201, "正念冥想入门课", 99.0, null, 21, course = true),
    )
    val coupons = listOf(
        Coupon("C10", "满50减10", 10, 50.0),
        Coupon("C5", "香薰专享5元券", 5, 0.0, skuId = 101),
        Coupon("C30", "满300减30", 30, 300.0),
    )
    /** Points of every user; 100 points are worth ¥1, and pay at most a tenth of the goods after coupon. */
    const val POINTS = 500
    /** Goods of ¥99 or more ship free; else shipping is ¥10. */
    const val FREE_SHIPPING = 99.0

    val orders = mutableListOf<Order>()
    val cart = mutableListOf<Pair<Int, Int>>()
    private var nextNo = 1
    private val seeded = mutableSetOf<Int>()
    /** The orders that a test's own call paid (markPaid). */
    private val paid = mutableSetOf<String>()

    override fun reset() {
        orders.clear(); cart.clear(); seeded.clear(); paid.clear(); nextNo = 1
    }

    /** An unpaid order closes this long after it is placed. */
    private const val PAY_WITHIN = 30 * 60 * 1000L

    fun cents(v: Double) = Math.round(v * 100) / 100.0

    private fun usable(c: Coupon, amount: Double, skuIds: Collection<Int>) =
        amount >= c.minAmount && (c.skuId == null || c.skuId in skuIds)

    /** The quote of [lines]: the coupon asked for (or, with useCoupon and no id, the best usable one). */
    fun quote(lines: List<Pair<Product, Int>>, useCoupon: Boolean, couponId: String?, useCredit: Boolean): Quote {
        val amount = cents(lines.sumOf { it.first.price * it.second })
        val skuIds = lines.map { it.first.id }
        val coupon = if (!useCoupon) null
        else coupons.filter { usable(it, amount, skuIds) }
            .let { list -> if (couponId.isNullOrBlank()) list.maxByOrNull { it.amount } else list.firstOrNull { it.id == couponId } }
        val offer = (coupon?.amount ?: 0).toDouble()
        val credit = Math.floor(minOf(POINTS / 100.0, (amount - offer) * 0.1) * 100) / 100.0
        val express = if (lines.isEmpty() || amount >= FREE_SHIPPING || lines.all { it.first.course }) 0.0 else 10.0
        return Quote(amount, express, coupon, offer, Math.round(credit * 100).toInt(), credit, useCredit && credit > 0)
    }

    private fun lines(body: JsonObject) = body.getAsJsonArray("productList")?.mapNotNull { e ->
        val o = e.asJsonObject
        val num = o.get("productNum")?.asInt ?: 0
        products.firstOrNull { it.id == o.get("productId")?.asInt }?.takeIf { num > 0 }?.let { it to num }
    }.orEmpty()

    private fun str(body: JsonObject, key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun bool(body: JsonObject, key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    private fun quoteOf(body: JsonObject) = quote(
        lines(body), bool(body, "useCoupon"), str(body, "couponId"), bool(body, "useCredit")
    )

    private fun goods(p: Product, num: Int) = mapOf(
        "productId" to p.id, "productSkuId" to p.id, "productSpuId" to p.spuId, "productName" to p.name,
        "itemPrice" to p.price, "productNum" to num, "skuName" to p.skuName,
        // thumbnail is a whole URL; headImg a path on the server, which the app joins to its base URL
        "thumbnail" to "${StubServer.url}img/goods${p.id}.png", "headImg" to "img/goods${p.id}.png"
    )

    private fun couponJson(c: Coupon, canUse: Boolean) = mapOf(
        "id" to c.id, "couponId" to 0, "couponName" to c.name, "couponAmount" to c.amount.toString(),
        "couponUsage" to (if (c.skuId != null) "SKU" else ""), "isCanUse" to (if (canUse) 1 else 0),
        "startTime" to "2024-01-01", "endTime" to "2099-12-31", "couponValidStartTime" to "2024-01-01",
        "couponValidEndTime" to "2099-12-31", "isCheck" to false
    )

    private fun addressJson(a: AddressArea.Address?) = a?.let {
        mapOf("id" to it.id, "userName" to it.userName, "telNumber" to it.telNumber, "provinceName" to it.provinceName,
            "cityName" to it.cityName, "countyName" to it.countyName, "detailInfo" to it.detailInfo)
    }

    private fun amounts(q: Quote, lines: List<Pair<Product, Int>>) = mapOf(
        "productAmount" to q.productAmount, "expressAmount" to q.expressAmount, "offerAmount" to q.offerAmount,
        "creditDeductionAmount" to q.creditDeduction, "totalAmount" to q.totalAmount,
        "totalOfferAmount" to q.totalOfferAmount, "receivableAmount" to q.receivableAmount,
        "addressCheckRule" to if (lines.isNotEmpty() && lines.all { it.first.course }) "PHONE" else "ALL",
        "splitProductList" to if (lines.isEmpty()) emptyList() else listOf(mapOf(
            "listAmount" to q.productAmount, "expressFee" to q.expressAmount,
            "productInfoList" to lines.map { goods(it.first, it.second) }))
    )

    private fun sentAddress(userId: Int, body: JsonObject) = AddressArea.find(body.get("addressId")?.asInt)?.takeIf { it.userId == userId }

    private fun addressFor(userId: Int, body: JsonObject) = sentAddress(userId, body) ?: AddressArea.of(userId).firstOrNull()

    /** Creates an order of [body] for [userId] (unpaid unless it costs nothing). */
    fun create(userId: Int, body: JsonObject, status: String = "UNPAID"): Order {
        val lines = lines(body)
        val q = quoteOf(body)
        val now = ConfigArea.now()
        val order = Order("YY%06d".format(nextNo++), userId, if (q.receivableAmount == 0.0) "WAIT_DELIVER" else status,
            lines, q, sentAddress(userId, body), str(body, "telNumber"), str(body, "orderMem"), now)
        orders += order
        return order
    }

    /** A test's own call: the order is paid (and waits for delivery). */
    fun markPaid(orderNo: String) {
        orders.first { it.orderNo == orderNo }.apply { status = "WAIT_DELIVER"; paidTime = ConfigArea.now() }
        paid += orderNo
    }

    private fun seedAddress(userId: Int) = AddressArea.Address(0, userId, "易云用户", "13800000000", "浙江省", "杭州市", "西湖区", "文三路 1 号", 0, 0)

    /** A few orders of the user's own, one in each state, the first time the user's orders are asked for. */
    private fun seed(userId: Int) {
        if (!seeded.add(userId)) return
        fun order(status: String, id: Int, num: Int, express: Boolean = false) {
            val body = JsonObject().apply {
                add("productList", com.google.gson.JsonArray().apply {
                    add(JsonObject().apply { addProperty("productId", id); addProperty("productNum", num) })
                })
            }
            val o = create(userId, body, status)
            o.status = status
            // placed under the rule ALL, so shipped to the user's address, or else to the seed's own
            o.address = addressFor(userId, body) ?: seedAddress(userId)
            if (status != "UNPAID") o.paidTime = o.createTime
            if (express) o.expressList += mapOf("expressCompany" to "顺丰速运", "expressNo" to "SF100200300")
        }
        order("COMPLETE", 101, 2)
        order("REFUND", 103, 1)
        order("WAIT_RECEIVING", 102, 1, express = true)
        order("WAIT_DELIVER", 103, 2)
        order("UNPAID", 101, 1)
    }

    /** The user's orders, newest first; an unpaid one past its expiredTime is closed. */
    fun ordersOf(userId: Int): List<Order> {
        seed(userId)
        orders.filter { it.status == "UNPAID" && ConfigArea.now() >= it.createTime + PAY_WITHIN }.forEach { it.status = "CLOSED" }
        return orders.filter { it.userId == userId }.reversed()
    }

    private fun find(req: Request) = req.json().let { b -> ordersOf(b.get("userId").asInt).firstOrNull { it.orderNo == b.get("orderNo")?.asString } }

    private fun tabOf(status: String) = when (status) {
        "UNPAID" -> "UNPAID"; "DELIVERED", "WAIT_RECEIVING" -> "WAIT_RECEIVING"; "REFUND" -> "REFUND"; else -> null
    }

    /**
     * The prepayId, partnerId and sign here are fixed strings built from the order number, whereas
     * WeChat Pay's app payment needs a prepay id issued by its order API and a sign computed over
     * these fields, so these parameters cannot open a real payment.
     */
    private fun payParams(orderNo: String) = mapOf(
        "orderNo" to orderNo, "appId" to "stub-app", "partnerId" to "stub-partner", "prepayId" to "prepay-$orderNo",
        "packageValue" to "Sign=WXPay", "nonceStr" to orderNo.reversed(), "timeStamp" to (System.currentTimeMillis() / 1000).toString(),
        "sign" to "stub-sign-$orderNo"
    )

    /** The confirmation's own goods ordered through the evaluation order API (EvaluationArea's routes). */
    fun createFromConfirmation(req: Request): Reply {
        val body = req.json()
        if (lines(body).isEmpty()) return fail("没有商品")
        return ok(mapOf("orderNo" to create(body.get("userId").asInt, body).orderNo))
    }

    fun payParamsOf(req: Request): Reply =
        find(req)?.takeIf { it.status == "UNPAID" }?.let { ok(payParams(it.orderNo)) } ?: fail("订单无需支付")

    fun paidProduct(req: Request): Boolean {
        val body = req.json()
        val skuId = body.get("productSkuId")?.asInt
        return ordersOf(body.get("userId").asInt).any { o -> (o.orderNo in paid || o.quote.receivableAmount == 0.0) && o.lines.any { it.first.id == skuId } }
    }

    override fun routes(r: Routes) {
        r.post("order/quote") { req ->
            val body = req.json()
            val userId = body.get("userId").asInt
            val lines = lines(body)
            val q = quoteOf(body)
            ok(amounts(q, lines) + mapOf(
                "address" to addressJson(addressFor(userId, body)), "canUseCredit" to (q.creditNum > 0),
                "couponUser" to q.coupon?.let { couponJson(it, true) }, "creditNum" to q.creditNum, "maxDiscountRate" to 0.1,
            ))
        }
        r.post("order/coupons") { req ->
            val body = req.json()
            val amount = body.get("productAmount")?.asDouble ?: 0.0
            val skuIds = body.getAsJsonArray("skuIds")?.map { it.asInt }.orEmpty()
            ok(coupons.map { couponJson(it, usable(it, amount, skuIds)) })
        }
        r.post("order/create") { req ->
            val body = req.json()
            if (lines(body).isEmpty()) return@post fail("没有商品")
            ok(create(body.get("userId").asInt, body).orderNo)
        }
        r.post("order/course/create") { req ->
            val body = req.json()
            if (lines(body).isEmpty()) return@post fail("没有商品")
            ok(payParams(create(body.get("userId").asInt, body).orderNo))
        }
        r.post("order/pay") { req ->
            val order = find(req) ?: return@post fail("订单不存在")
            if (order.status != "UNPAID") fail("订单无需支付") else ok(payParams(order.orderNo))
        }
        r.get("order/customer") { ok(mapOf("wxChatCode" to StubServer.url + "static/kefu.png", "wxChatId" to "yiyun_kefu")) }
        r.post("order/list") { req ->
            val body = req.json()
            val tab = body.get("orderStatus")?.takeUnless { it.isJsonNull }?.asString
            ok(ordersOf(body.get("userId").asInt).filter { tab == null || tab == "ALL" || tabOf(it.status) == tab }.map { o ->
                amounts(o.quote, o.lines) + mapOf("orderNo" to o.orderNo, "orderStatus" to o.status, "createTime" to o.createTime,
                    "productList" to o.lines.map { goods(it.first, it.second) })
            })
        }
        r.post("order/cancel") { req ->
            val order = find(req)?.takeIf { it.status == "UNPAID" } ?: return@post fail("订单不能取消")
            order.status = "CLOSED"
            ok()
        }
        r.post("order/receive") { req ->
            val order = find(req)?.takeIf { it.status == "DELIVERED" || it.status == "WAIT_RECEIVING" }
                ?: return@post fail("订单不能确认收货")
            order.status = "COMPLETE"
            ok()
        }
        r.post("cart/add") { req ->
            val items = com.google.gson.JsonParser.parseString(req.body).asJsonArray.map { it.asJsonObject }
            if (items.isEmpty()) return@post fail("没有商品")
            items.forEach { cart += it.get("productId").asInt to it.get("productNum").asInt }
            ok()
        }
        r.post("order/detail") { req ->
            val o = find(req) ?: return@post fail("订单不存在")
            ok(amounts(o.quote, o.lines) + mapOf(
                "orderNo" to o.orderNo, "orderStatus" to o.status, "createTime" to o.createTime, "paidTime" to o.paidTime,
                "currentTime" to ConfigArea.now(), "expiredTime" to o.createTime + PAY_WITHIN,
                "creditDeductionAmount" to o.quote.creditDeduction.takeIf { o.quote.useCredit },
                "address" to (addressJson(o.address) ?: mapOf("telNumber" to o.telNumber)), "expressList" to o.expressList,
            ))
        }
        r.get("order/subBrand") { req -> ok(mapOf("subBrandId" to (req.param("siteId")?.toInt() ?: 0) + 1000)) }
    }
}
