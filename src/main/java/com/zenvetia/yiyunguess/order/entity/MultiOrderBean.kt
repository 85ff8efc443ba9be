/*
 * Pairs an integer type code with a data payload of some CommonStatus subtype; data is lateinit,
 * so reading it before assignment throws UninitializedPropertyAccessException. The companion holds
 * seven integer constants, and two nested subclasses add nullable fields.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class MultiOrderBean<T : CommonStatus>(var type: Int) : IKeepEntity {

    lateinit var data: T

    companion object {
        const val head = 1
        const val body = 2
        const val tail = 3
        const val address = 4
        const val Shops = 5
        const val price = 6
        const val time = 7

    }

    class OrderHead : CommonStatus() {
        var createTime: Long? = 0
        var paidTime: Long? = 0
    }

    class OrderTail : CommonStatus() {
        var expressAmount: Double? = null
        var orderMem: String? = null
        var totalOfferAmount: Double? = null
    }

}
