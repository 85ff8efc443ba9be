/*
 * Shows one row per shipment, with the express company and tracking number joined by a space. The
 * row's copy button puts only the tracking number on the clipboard and confirms with a toast.
 */
package com.zenvetia.yiyunguess.order.adapter

import android.content.Context
import android.view.View
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import utils.ClipboardUtils

class OrderDeliveryAdapter(context: Context): QuickWithPositionAdapter<OrderStatusBean.ExpressBean>(context, R.layout.item_delivery_info) {
    override fun convert(helper: BaseAdapterHelper, item: OrderStatusBean.ExpressBean, position: Int) {
        helper.getTextView(R.id.tv_express_info).text = item.expressCompany+" "+item.expressNo
        helper.getTextView(R.id.tv_info_copy).setOnClickListener {
            onCopyClick(item, this,it)
        }
    }

    /**
     * The message text comes from the adapter's context, but the toast is shown with the
     * application object from AppGlobals.
     */
    private fun onCopyClick(item: OrderStatusBean.ExpressBean, kuaiDiAdapter: OrderDeliveryAdapter,view: View) {
        ClipboardUtils.copy(item.expressNo)
        ToastUtils.show(
            AppGlobals.getApp(),
            kuaiDiAdapter.context.getString(R.string.daily_copy_sucess)
        )
    }


}
