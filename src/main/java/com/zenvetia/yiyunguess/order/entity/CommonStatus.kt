/*
 * Open base holding the amounts, order number, status and type of an order, with defaults that
 * stay in place when JSON omits a field.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import java.io.Serializable

/**
 * generateAdapter = true makes Moshi use CommonStatusJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
open class CommonStatus : Serializable, IKeepEntity {

    /**
     * 当前抵换积分
     */
    var creditDeductionAmount: Double = 0.0

    /**
     * 是否有可用优惠券
     */
    var haveCoupon: Boolean = false

    /**
     * 优惠金额
     */
    var offerAmount: Double = 0.0

    /**
     * 订单号
     */
    var orderNo: String = ""

    /**
     * 商品金额
     */

    var productAmount: Double = 0.0

    /**
     * 应付金额
     */

    var receivableAmount: Double = 0.0

    /**
     * 订单状态
     */
    var status: String? = ""

    /**
     * 订单金额
     */
    var totalAmount: Double = 0.0

    var type: Int = 0

    var canUseCredit:Boolean? = false
}
