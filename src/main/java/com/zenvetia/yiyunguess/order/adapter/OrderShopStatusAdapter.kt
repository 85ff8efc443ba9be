/*
 * Binds the goods lines of a single order into one fixed layout. The constructor flag useHeadImg
 * picks the image source for every row: headImg run through ImageUrlUtils.getImageUrl, or
 * thumbnail used as given.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.content.Context
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.ImageUrlUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import textutil.PriceFormatter as AMoneyUtils

class OrderShopStatusAdapter(context: Context, private val useHeadImg: Boolean): QuickWithPositionAdapter<GoodsItemEntity>(context, R.layout.item_order_shop_status_item) {
    override fun convert(helper: BaseAdapterHelper, productListBean: GoodsItemEntity, position: Int) {
        if (useHeadImg) {
            (helper.getView(R.id.iv_order_pic) as SimpleDraweeView).setImageURI(ImageUrlUtils.getImageUrl(productListBean.headImg))
        }else {
            (helper.getView(R.id.iv_order_pic) as SimpleDraweeView).setImageURI(productListBean.thumbnail)
        }
        helper.getTextView(R.id.tv_shop_name).text = productListBean.productName
        helper.getTextView(R.id.tv_shop_price).text = AMoneyUtils.format(productListBean.itemPrice)
        // A productNum of 3 shows as "×3".
        helper.getTextView(R.id.tv_shop_count).text = "×"+productListBean.productNum
        // The row's tv_order_no view shows the SKU name. It is INVISIBLE when the name is null or
        // blank, so it keeps its space.
        if (productListBean.skuName.isNullOrBlank()) {
            helper.getTextView(R.id.tv_order_no).visibility = View.INVISIBLE
        } else {
            helper.getTextView(R.id.tv_order_no).visibility = View.VISIBLE
            helper.getTextView(R.id.tv_order_no).text = productListBean.skuName
        }

        // Only the row at position 0 hides its divider, so the top of the list has no line. Both
        // branches are needed because a recycled view could otherwise keep a hidden divider at a
        // later position.
        if (position==0){
            helper.getView(R.id.view_line).visibility = View.INVISIBLE
        }else{
            helper.getView(R.id.view_line).visibility = View.VISIBLE
        }
    }
}
