/*
 * Order request body holding a product list. The other fields come from the current user and app
 * config at the moment the object is built.
 */
package com.zenvetia.yiyunguess.vip.bean

import account.UserInfo
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.base.AppAssetConfig as KeyConfig

@JsonClass(generateAdapter = true)
class VipOrderReq(
    val productList:List<VipProductInfo>
) : IKeepEntity{
    var nickName: String = UserInfo.nickName().get()
    var appId: String = KeyConfig.wxAppKeyRelease
    var channelCode = "APP"
    var secChannelCode = "ITEM_PAGE"
    var openId = ""
    /**
     * The user id and nickname are read once at construction, so a request object keeps the values
     * it was built with.
     */
    var userId = UserInfo.userId().get().toInt().toString()
    companion object{
        // For example, createForProduct(5) builds a request whose productList holds a single
        // VipProductInfo(5).
        fun createForProduct(productId:Int) = VipOrderReq(listOf(VipProductInfo(productId)))
    }

}
