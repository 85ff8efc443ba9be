// Part of the stub backend server stand-in (see StubServer.kt): health and mind evaluations, their
// questions, answers, scores and suggestions, the family members they are taken for, and their
// orders. Seed data is this project's own; an order stays unpaid until a test calls markPaid.
package stubserver

import com.google.gson.Gson

object EvaluationArea : Area {
    class Option(val id: Int, val content: String, val score: Int)
    class Question(val id: Int, val text: String, val type: Int, val options: List<Option>)
    class Evaluation(
        val id: Int?, val questionType: Int, val title: String, val price: Double, val exclusiveVip: Int = 0,
        val questions: List<Question> = emptyList(),
    ) {
        val productId get() = (id ?: 0) + 1000
    }

    /** [paidOn]: the server's date on which it was paid, null while unpaid. */
    class Order(val orderNo: String, val userId: Int, val psyId: Int, val productId: Int, var paidOn: String?, val time: String) {
        val paid get() = paidOn != null
    }

    /** One member's answers under one order: question id to the chosen option ids. */
    class Attempt(val answers: MutableMap<Int, List<Int>> = linkedMapOf(), var score: Int? = null)

    private val gson = Gson()
    /** The evaluations served: the seed, to which a test may add (e.g. more than a page). */
    val evaluations = mutableListOf<Evaluation>()
    private val orders = mutableListOf<Order>()
    private val attempts = mutableMapOf<Pair<String, Int>, Attempt>()
    private val members = mutableMapOf<Int, MutableList<MutableMap<String, Any?>>>()
    private var nextId = 1

    /** Score bands, ending at 1, 2 and 4 quarters of the evaluation's top score: below the first green, up to the second yellow, above it red. */
    private val ranges = listOf(Triple(1, "状态良好", "继续保持"), Triple(2, "轻度困扰", "适当调节"), Triple(4, "需要关注", "建议咨询专业人士"))

    override fun reset() {
        evaluations.clear(); orders.clear(); attempts.clear(); members.clear(); nextId = 1
        fun q(id: Int, text: String, type: Int = 1) = Question(id, text, type, listOf(
            Option(id * 10 + 1, "从不", 0), Option(id * 10 + 2, "有时", 2), Option(id * 10 + 3, "经常", 5)))
        evaluations += Evaluation(101, 1, "情绪压力测评", 9.9, questions = listOf(q(1, "最近一周感到紧张吗？"), q(2, "入睡困难吗？"), q(3, "容易烦躁吗？")))
        evaluations += Evaluation(102, 1, "睡眠质量测评", 0.0, questions = listOf(q(4, "夜里会醒吗？"), q(5, "白天犯困的时段", 2)))
        evaluations += Evaluation(103, 1, "焦虑自评", 19.9, exclusiveVip = 1, questions = listOf(q(6, "会担心小事吗？")))
        evaluations += Evaluation(null, 1, "更多测评", 0.0)
        evaluations += Evaluation(201, 2, "体质测评", 0.0, questions = listOf(q(7, "容易疲劳吗？"), q(8, "手脚发凉吗？")))
        evaluations += Evaluation(202, 2, "颈椎健康测评", 29.9, questions = listOf(q(9, "低头后颈部酸痛吗？")))
        evaluations += Evaluation(203, 2, "心血管风险测评", 39.9, exclusiveVip = 1, questions = listOf(q(10, "爬楼时会胸闷吗？")))
    }

    /** A test's own call: the order is paid. */
    fun markPaid(orderNo: String) {
        orders.first { it.orderNo == orderNo }.paidOn = ConfigArea.today().toString()
    }

    fun orders(): List<Order> = orders

    override fun routes(r: Routes) {
        r.get("evaluation/list") { req ->
            val user = req.int("userId"); val page = req.int("pageNum"); val size = req.int("pageSize")
            val all = evaluations.filter { it.questionType == req.int("questionType") }
            val list = all.drop((page - 1) * size).take(size).map { item(it, user) }
            ok(mapOf("isLastPage" to (page * size >= all.size), "pageNum" to page, "pageSize" to size, "total" to all.size, "list" to list))
        }
        r.get("evaluation/recommend") { req ->
            val list = evaluations.filter { it.questionType == req.int("questionType") && it.id != null && it.id != req.int("psyId") }
                .take(req.int("pageSize")).map { item(it, req.int("userId")) }
            ok(mapOf("isLastPage" to true, "pageNum" to 1, "pageSize" to req.int("pageSize"), "total" to list.size, "list" to list))
        }
        r.get("evaluation/mine") { req ->
            val user = req.int("userId")
            ok(evaluations.filter { it.questionType == req.int("questionType") && latestPaid(user, it.id) != null }.map { item(it, user) })
        }
        r.get("evaluation/detail") { req ->
            val e = evaluation(req.int("psyId")) ?: return@get fail("测评不存在")
            val order = latestPaid(req.int("userId"), e.id)
            ok(mapOf("coverUrl" to cover(e), "introduce" to "${cover(e)},${cover(e)}", "price" to e.price, "crossPrice" to e.price * 2,
                "examSum" to e.questions.size, "evaltionNum" to 12500 + (e.id ?: 0), "isBuy" to isBuy(e, req.int("userId"), order),
                "exclusiveVip" to e.exclusiveVip, "evaluateStatus" to status(order, 0), "orderId" to order?.orderNo))
        }
        r.get("evaluation/guide") { req ->
            val e = evaluation(req.int("psyId")) ?: return@get fail("测评不存在")
            ok(mapOf("title" to "${e.title}须知", "content" to "共${e.questions.size}题，请按最近一周的真实情况作答。"))
        }
        r.get("evaluation/questions") { req ->
            val e = evaluation(req.int("psyId")) ?: return@get fail("测评不存在")
            val order = order(req.int("userId"), e.id, req.param("orderNo")) ?: return@get fail("请先购买测评")
            val chosen = attempts[order.orderNo to req.int("familyMemberId")]?.answers.orEmpty()
            ok(mapOf("familyMemberId" to req.int("familyMemberId"), "vipFailure" to false, "list" to e.questions.map { q ->
                val ids = chosen[q.id].orEmpty()
                mapOf("questionId" to q.id, "question" to q.text, "type" to q.type, "answer" to ids.joinToString(","), "isAnswer" to ids.isNotEmpty(),
                    "optionList" to q.options.map { mapOf("id" to it.id, "content" to it.content, "questionId" to q.id, "score" to it.score, "isSelect" to (it.id in ids)) })
            }))
        }
        r.post("evaluation/answer") { req ->
            val e = evaluation(req.int("psyId")) ?: return@post fail("测评不存在")
            val order = order(req.int("userId"), e.id, req.param("orderNo")) ?: return@post fail("请先购买测评")
            val attempt = attempts.getOrPut(order.orderNo to req.int("familyMemberId")) { Attempt() }
            val ids = req.param("optionIds").orEmpty().split(",").mapNotNull { it.toIntOrNull() }
            if (ids.isNotEmpty()) attempt.answers[req.int("questionId")] = ids
            if (req.param("isEnd") == "true") {
                if (e.questions.any { it.id !in attempt.answers }) return@post fail("还有题目未作答")
                attempt.score = e.questions.sumOf { q -> q.options.filter { it.id in attempt.answers[q.id]!! }.sumOf { it.score } }
            }
            ok()
        }
        r.get("evaluation/result") { req ->
            val e = evaluation(req.int("psyId")) ?: return@get fail("测评不存在")
            val order = order(req.int("userId"), e.id, req.param("orderNo"))
            val score = order?.let { attempts[it.orderNo to req.int("familyMemberId")]?.score }
            val band = score?.let { s -> ends(e).let { if (s < it[0]) 0 else if (s <= it[1]) 1 else 2 } }
            ok(mapOf("psyId" to e.id, "title" to e.title, "coverUrl" to cover(e), "examSum" to e.questions.size,
                "isBuy" to isBuy(e, req.int("userId"), order), "evaluateStatus" to status(order, req.int("familyMemberId")), "evaluateScore" to score,
                "evaluateContent" to band?.let { "你的得分为${score}分，${ranges[it].second}。" },
                "appEvaluateContent" to band?.let { gson.toJson(suggestions(it)) }, "suggestionList" to emptyList<Any>()))
        }
        r.get("evaluation/scoreRange") { req ->
            val e = evaluation(req.int("psyId")) ?: return@get fail("测评不存在")
            var start = 0
            ok(ranges.zip(ends(e)) { (_, conclusion, desc), end -> mapOf("startNum" to start, "endNum" to end, "conclusion" to conclusion, "desc" to desc).also { start = end } })
        }
        r.post("evaluation/zeroOrder") { req ->
            val e = evaluation(req.int("psyId")) ?: return@post fail("测评不存在")
            // A free evaluation, or a VIP-exclusive one to a user whose VIP is in force, gets an order
            // (already paid) here; any other is bought.
            val vip = e.exclusiveVip == 1 && ConfigArea.vipStatus(req.int("userId")) == 1
            ok(if (e.price == 0.0 || vip) newOrder(req.int("userId"), e, paid = true).orderNo else "")
        }
        // The one evaluation order API also takes the order confirmation's goods.
        r.post("order/evaluation/create") { req ->
            if (req.json().has("productList")) return@post OrderArea.createFromConfirmation(req)
            val e = evaluation(req.int("psyId")) ?: return@post fail("测评不存在")
            ok(mapOf("orderNo" to newOrder(req.int("userId"), e, paid = false).orderNo))
        }
        r.post("order/evaluation/payParams") { req ->
            val order = orders.firstOrNull { it.orderNo == req.param("orderNo") } ?: return@post OrderArea.payParamsOf(req)
            // The prepayId and sign here are built from the order number rather than issued by
            // WeChat Pay, whose app payment needs a prepay id from its own order API and a sign
            // computed over these fields.
            ok(mapOf("appId" to req.param("appId"), "partnerId" to "stub-partner", "prepayId" to "prepay-${order.orderNo}",
                "packageValue" to "Sign=WXPay", "nonceStr" to order.orderNo.reversed(), "timeStamp" to order.time, "sign" to "sign-${order.orderNo}"))
        }
        r.post("order/evaluation/status") { req ->
            val order = orders.lastOrNull { it.userId == req.int("userId") && it.productId == req.int("productSkuId") }
            if (order?.paid == true) ok(mapOf("orderNo" to order.orderNo))
            else if (OrderArea.paidProduct(req)) ok(mapOf("productSkuId" to req.int("productSkuId")))
            else fail("订单未支付", 50001)
        }
        r.post("member/list") { req ->
            val self = mapOf("id" to 0, "name" to "本人", "photo" to req.param("photo"), "memberType" to 0)
            ok(listOf(self) + members[req.int("userId")].orEmpty())
        }
        r.get("member/types") { ok(listOf("父母", "配偶", "子女", "其他").mapIndexed { i, des -> mapOf("code" to i + 1, "des" to des) }) }
        r.post("member/add") { req ->
            if (req.param("name").isNullOrBlank()) return@post fail("请输入姓名")
            val member = memberFields(req) + mapOf("id" to nextId++, "userId" to req.param("userId"), "brandId" to req.param("brandId")?.toInt())
            members.getOrPut(req.int("userId")) { mutableListOf() } += member.toMutableMap()
            ok(member)
        }
        r.post("member/update") { req ->
            val member = members.values.flatten().firstOrNull { it["id"] == req.int("memberId") } ?: return@post fail("成员不存在")
            member.putAll(memberFields(req))
            ok(member)
        }
    }

    private fun Request.int(name: String) = param(name)?.toDoubleOrNull()?.toInt() ?: 0

    private fun memberFields(req: Request) = listOf("name", "memberType", "gender", "height", "weight", "sport")
        .associateWith { req.json().get(it)?.takeUnless { v -> v.isJsonNull }?.asNumberOrString() } + ("updateBirthDay" to req.param("birth"))

    private fun com.google.gson.JsonElement.asNumberOrString(): Any = asJsonPrimitive.let { if (it.isNumber) it.asNumber else it.asString }

    private fun evaluation(id: Int) = evaluations.firstOrNull { it.id == id }

    /** The ends of [e]'s score bands, from its top score (each question's highest option). */
    private fun ends(e: Evaluation) = e.questions.sumOf { q -> q.options.maxOf { it.score } }.let { top -> ranges.map { top * it.first / 4 } }

    /** The cover (and intro image) of every evaluation: the server's placeholder image (BaseArea). */
    private fun cover(e: Evaluation) = "${StubServer.url}img/cover${e.id}.png"

    private fun newOrder(userId: Int, e: Evaluation, paid: Boolean) =
        Order("EVA${1000 + orders.size}", userId, e.id!!, e.productId, ConfigArea.today().toString().takeIf { paid },
            (1700000000 + orders.size).toString()).also { orders += it }

    private fun latestPaid(userId: Int, psyId: Int?) = orders.lastOrNull { it.userId == userId && it.psyId == psyId && it.paid }

    /** The paid order named, or else the latest paid one of this evaluation. */
    private fun order(userId: Int, psyId: Int?, orderNo: String?) =
        if (!orderNo.isNullOrEmpty()) orders.firstOrNull { it.orderNo == orderNo && it.userId == userId && it.psyId == psyId && it.paid }
        else latestPaid(userId, psyId)

    /** 0 not bought, 1 bought; a VIP-exclusive one bought by a user with a VIP, in force or expired, is 2. */
    private fun isBuy(e: Evaluation, userId: Int, order: Order?) =
        if (order == null) 0 else if (e.exclusiveVip == 1 && ConfigArea.vipStatus(userId) != 0) 2 else 1

    /** 0 not begun, 2 under way, 1 done. */
    private fun status(order: Order?, memberId: Int): Int {
        val attempt = order?.let { attempts[it.orderNo to memberId] } ?: return 0
        return if (attempt.score != null) 1 else if (attempt.answers.isEmpty()) 0 else 2
    }

    /** A list row as the user sees it: bought or not, its state and order. */
    private fun item(e: Evaluation, userId: Int): Map<String, Any?> {
        val order = latestPaid(userId, e.id)
        return mapOf("id" to e.id, "title" to e.title, "briefIntroduce" to "${e.title}，共${e.questions.size}题",
            "button" to if (e.id == null) "敬请期待" else "去测评", "thumbnail" to cover(e), "coverUrl" to cover(e),
            "price" to e.price, "marketPrice" to e.price * 2, "evaltionNum" to 12500 + (e.id ?: 0), "exclusiveVip" to e.exclusiveVip,
            "productId" to e.productId, "isBuy" to isBuy(e, userId, order), "orderId" to order?.orderNo,
            "evalutionStatus" to status(order, 0), "payedUpTime" to order?.paidOn,
            "familyMemberIds" to order?.let { o -> attempts.keys.filter { it.first == o.orderNo }.map { it.second } })
    }

    private fun suggestions(band: Int) = listOf(
        mapOf("title" to "生活建议", "content" to null, "secList" to listOf(
            mapOf("title" to ranges[band].second, "content" to ranges[band].third, "secList" to null))))
}
