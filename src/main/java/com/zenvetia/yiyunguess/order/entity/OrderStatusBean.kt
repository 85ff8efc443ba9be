/*
 * Describes one order in the order center: its delivery address, timestamps, amounts, status and
 * order number. Nested beans cover the address, express tracking entries and split product groups.
 * Every class here carries @JsonClass(generateAdapter = true), so Moshi reads and writes them
 * through generated adapters.
 */
package com.zenvetia.yiyunguess.order.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 *
 * 订单中心 对应实体类
 *
 */

// 面向全部订单、待支付、待发货、已发货、已完成

@JsonClass(generateAdapter = true)
class OrderStatusBean : IKeepEntity {

    var address: AddressBean? = null

    var addressCheckRule: String? = null

    var createTime: Long? = null

    /**
     * 合并支付抵扣金额
     */
    var creditDeductionAmount: Double? = null

    var currentTime: Long? = null

    var expiredTime: Long? = null

    var expressAmount: Double? = null

    // 多快递单号列表，订单已发货有此参数
    var expressList: List<ExpressBean>? = null

    /**
     * 订单总优惠金额=前端优惠卷优惠金额+订单优惠金额+多订单合并支付抵扣金额
     */
    var offerAmount: Double? = null

    var paidTime: Long? = null

    var productAmount: Double? = null

    /**
     * 用户最终需要支付金额=订单总金额（产品总金额）+订单总运费-订单总优惠金额
     */
    var receivableAmount: Double? = null

    // 拆分产品列表，订单已发货有此参数
    var splitProductList: List<SplitProductListBean>? = null

    /**
     *  订单总金额（产品总金额）
     */
    var totalAmount: Double? = null

    /**
     * 订单优惠金额
     */
    var totalOfferAmount: Double? = null

    /**
     * Unlike the nullable fields above, orderStatus and orderNo are non-null and start as empty
     * strings.
     */
    var orderStatus: String = ""

    var orderNo: String = ""

    /**
     * Both fields are nullable, yet they default to an empty string rather than null.
     */
    @JsonClass(generateAdapter = true)
    class ExpressBean : IKeepEntity {
        // 快递单号
        var expressNo: String? = ""

        // 快递公司
        var expressCompany: String? = ""
    }

    /**
     * Has no properties, so it maps to an empty JSON object.
     */
    @JsonClass(generateAdapter = true)
    class OrderBillBean : IKeepEntity {

    }

    @JsonClass(generateAdapter = true)
    class AddressBean : CommonStatus() {
        var cityName: String? = null

        var countyName: String? = null

        var detailInfo: String? = null

        var id: Int? = null

        var provinceName: String? = null

        var telNumber: String? = null

        var userName: String? = null
    }

    /**
     * One split product group, holding its express fee, its list amount and the products it
     * contains.
     */
    @JsonClass(generateAdapter = true)
    class SplitProductListBean : CommonStatus() {
        var expressFee: Double? = null

        var listAmount: Double? = null

        var productInfoList: List<GoodsItemEntity>? = null
    }

    /**
     * Wraps a list of ExpressBean, the same element type as the outer expressList property.
     */
    @JsonClass(generateAdapter = true)
    class ExpressList : CommonStatus() {
        var expressList: List<ExpressBean>? = null
    }
}
