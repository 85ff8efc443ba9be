/*
 * Holds one order's detail as the generated Moshi adapter reads it: address, amounts, credit use,
 * the chosen coupon and the split product list. Nullable properties default to null or to the
 * values set here, and the adapter overwrites only those whose JSON names appear.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class OrderDetailBean : IKeepEntity {
    var address: OrderStatusBean.AddressBean? = null
    var addressCheckRule: String? = null
    var canUseCredit: Boolean? = false//是否可以使用积分抵用
    var couponUser: CouponBean? = null
    var creditDeductionAmount: Double? = 0.0//积分抵用金额
    var creditNum: Int? = 0//可使用的积分
    var expressAmount: Double? = null //运费
    var maxDiscountRate: Double? = null //最大可优惠金（元）
    var offerAmount: Double? = null //优惠金额
    var productAmount: Double? = null //商品金额
    /**
     * The only non-null amount: the adapter throws on a JSON null here and keeps 0.00 when the
     * name is absent.
     */
    var receivableAmount: Double = 0.00 //应付金额
    var splitProductList: List<OrderStatusBean.SplitProductListBean>? = null
    var totalAmount: Double? = null //  应付金额（商品金额-优惠金额+运费）
    var totalOfferAmount: Double? = null // 优惠总金额==优惠金额+已使用优惠金额+积分抵用金额

    /**
     * Nested coupon entry, looked up as its own type through Moshi when the parent adapter reads
     * couponUser.
     */
    @JsonClass(generateAdapter = true)
    class CouponBean : IKeepEntity {
        var couponId: Int = 0  //优惠券id
        var isCheck: Boolean = false
        var id: String = ""  //优惠券id
        var couponName: String = ""  //优惠券名字
        var couponAmount: String = "" //优惠券金额，分
        var couponValidStartTime: String = ""  //优惠券有效开始时间
        var couponValidEndTime: String = "" //优惠券有效结束时间
        var couponUsage: String? = ""  //使用条件描述，空不显示
        /**
         * Availability is an Int flag, not a Boolean, so callers compare it with 0 or 1.
         */
        var isCanUse: Int = 1 //0-不可用 1-可用
        var startTime: String = ""  //优惠券有效开始时间
        var endTime: String = "" //优惠券有效结束时间
    }



}
