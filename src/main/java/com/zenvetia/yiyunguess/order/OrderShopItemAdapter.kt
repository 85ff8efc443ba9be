/*
 * Binds each GoodsItemEntity row, setting its image, name, formatted price, count and optional SKU
 * name. The minus and plus buttons only report the product id and a proposed count through
 * quantityChangeCallback. The adapter never changes productNum itself, so the shown count changes
 * only when the caller rebinds with new data. The showProdNums and useHeadImg flags are fixed per
 * adapter instance.
 */
package com.zenvetia.yiyunguess.order

import android.content.Context
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.expendClick as expandTouchArea
import com.zenvetia.calligraphy.utils.ImageUrlUtils.getImageUrl as resolveImageUrl
import com.zenvetia.calligraphy.utils.setVisible as setViewVisible
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import textutil.PriceFormatter

class OrderShopItemAdapter(
    context: Context,
    private var quantityChangeCallback: (Int, Int, () -> Unit) -> Unit,
    private val showProdNums: Boolean,
    private val useHeadImg: Boolean
) : QuickWithPositionAdapter<GoodsItemEntity>(context, R.layout.item_order_shop_item) {

    override fun convert(helper: BaseAdapterHelper, productListBean: GoodsItemEntity, position: Int) {
        // With useHeadImg, headImg goes through resolveImageUrl; otherwise thumbnail is used as
        // given.
        if (useHeadImg) {
            helper.getView<SimpleDraweeView>(R.id.iv_order_pic)
                .setImageURI(resolveImageUrl(productListBean.headImg))
        } else {
            helper.getView<SimpleDraweeView>(R.id.iv_order_pic)
                .setImageURI(productListBean.thumbnail)
        }
        helper.getTextView(R.id.tv_shop_name).text = productListBean.productName
        helper.getTextView(R.id.tv_shop_price).text = PriceFormatter.format(productListBean.itemPrice)
        helper.getTextView(R.id.tv_shop_count).text = productListBean.productNum.toString()
        // INVISIBLE keeps the row height steady. The old text stays but is hidden, since rows are
        // reused.
        if (productListBean.skuName.isNullOrBlank()) {
            helper.getTextView(R.id.tv_order_no).visibility = View.INVISIBLE
        } else {
            helper.getTextView(R.id.tv_order_no).visibility = View.VISIBLE
            helper.getTextView(R.id.tv_order_no).text = productListBean.skuName
        }
        helper.getView<View>(R.id.iv_shop_reduce).expandTouchArea(5)
        helper.getView<View>(R.id.iv_shop_reduce).setOnClickListener {
            // No floor is applied here: a count of 1 sends 0 to the callback, which decides what
            // that means.
            val newCount: Int = productListBean.productNum - 1
            // The third argument is an empty completion lambda, so nothing runs in the row after
            // the change.
            quantityChangeCallback(
                productListBean.productId,
                newCount,
                {}
            )
        }
        helper.getView<View>(R.id.iv_shop_add).expandTouchArea(5)
        helper.getView<View>(R.id.iv_shop_add).setOnClickListener {
            quantityChangeCallback(
                productListBean.productId,
                productListBean.productNum + 1,
                {}
            )
        }
        // The first row hides its top divider. Both branches set visibility because a recycled
        // view may carry the other state.
        if (position == 0) {
            helper.getView<View>(R.id.view_line).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.view_line).visibility = View.VISIBLE
        }
        helper.getView<View>(R.id.prod_nums).setViewVisible(showProdNums)
    }
}
