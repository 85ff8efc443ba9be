// Part of the stub backend server stand-in (see StubServer.kt): the users' shipping addresses, kept
// in memory per user, one default address at a time.
package stubserver

import com.google.gson.JsonObject

object AddressArea : Area {
    class Address(
        val id: Int, val userId: Int, var userName: String?, var telNumber: String?, var provinceName: String?,
        var cityName: String?, var countyName: String?, var detailInfo: String?, var sex: Int, var isDefault: Int,
    )

    private val addresses = mutableListOf<Address>()
    private var nextId = 1

    override fun reset() {
        addresses.clear()
        nextId = 1
    }

    /** The user's addresses, the default one first. */
    fun of(userId: Int) = addresses.filter { it.userId == userId }.sortedByDescending { it.isDefault }

    fun find(id: Int?) = addresses.firstOrNull { it.id == id }

    /** Adds an address as the address screen saves it; the first one of a user is the default. */
    fun add(userId: Int, json: JsonObject): Address {
        val address = Address(nextId++, userId, null, null, null, null, null, null, 0, 0)
        fill(address, json)
        if (of(userId).isEmpty()) address.isDefault = 1
        addresses += address
        keepOneDefault(address)
        return address
    }

    private fun fill(a: Address, json: JsonObject) {
        fun s(key: String) = json.get(key)?.takeUnless { it.isJsonNull }?.asString
        a.userName = s("userName"); a.telNumber = s("telNumber"); a.provinceName = s("provinceName")
        a.cityName = s("cityName"); a.countyName = s("countyName"); a.detailInfo = s("detailInfo")
        a.sex = s("sex")?.toInt() ?: 0
        a.isDefault = s("isDefault")?.toInt() ?: 0
    }

    private fun keepOneDefault(address: Address) {
        if (address.isDefault == 1) addresses.filter { it.userId == address.userId && it !== address }.forEach { it.isDefault = 0 }
    }

    private fun missing(json: JsonObject) = listOf("userName", "telNumber", "provinceName", "detailInfo")
        .firstOrNull { json.get(it)?.takeUnless { v -> v.isJsonNull }?.asString.isNullOrBlank() }

    override fun routes(r: Routes) {
        r.get("address/list") { req -> ok(of(req.param("userId")?.toInt() ?: 0)) }
        r.post("address/save") { req ->
            val json = req.json()
            missing(json)?.let { return@post fail("$it is required") }
            ok(mapOf("id" to add(json.get("userId").asInt, json).id))
        }
        r.post("address/modify") { req ->
            val json = req.json()
            val address = find(json.get("id")?.asInt) ?: return@post fail("no such address")
            missing(json)?.let { return@post fail("$it is required") }
            fill(address, json)
            keepOneDefault(address)
            ok(mapOf("id" to address.id))
        }
        r.post("address/delete") { req ->
            val address = find(req.json().get("id")?.asInt) ?: return@post fail("no such address")
            addresses.remove(address)
            ok(mapOf("id" to address.id))
        }
    }
}
