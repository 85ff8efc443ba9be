/*
 * Holds one order list entry as mutable properties for Moshi JSON mapping; orderNo,
 * receivableAmount and totalAmount start as empty or zero, and all the others start as null.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class OrderListBean : IKeepEntity {
    var completeTime: Long? = null
    var createTime: Long? = null
    var discountRule: String? = null
    var expiredTime: Long? = null
    var expressAmount: Double? = null
    var maxDiscountRate: Double? = null
    var offerAmount: Double? = null
    var orderNo: String = ""
    var orderStatus: String? = null
    var paidTime: Long? = null
    var productList: List<GoodsItemEntity>? = null
    var receivableAmount: Double = 0.0
    var stockExpiredTime: Long? = null
    var totalAmount: Double = 0.0
    var totalOfferAmount: Double? = null
}
