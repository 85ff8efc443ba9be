/*
 * Shows customer-service contact details: an image from wxChatCode, text built from wxChatId, and
 * a copy action. onViewCreated wires close, takes an OrderViewModel scoped to this dialog, and
 * asks it to load the info. The load callback fills the views. Until that callback runs, the image
 * and text are unfilled and tv_copy has no listener.
 */
package com.zenvetia.yiyunguess.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.calligraphy.utils.CommonDialog
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R.id as NativeIdRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.layout as NativeLayoutRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.order.entity.CustomerInfo
import utils.ClipboardUtils

class CustomerInfoDialog(builder: CommonDialog.Builder) : CommonDialog(builder) {
    private var dialogBuilder: CommonDialog.Builder = builder
    /**
     * Serves the builder passed to the constructor through a private field.
     */
    override val builder: CommonDialog.Builder
        get() = dialogBuilder
    lateinit var viewModel: OrderViewModel

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // The layout must contain iv_close, tv_copy, iv_pic and tv_wx, since each lookup is
        // force-unwrapped.
        rootView.findViewById<View>(NativeIdRes.iv_close)!!.setOnClickListener { onCloseClick(it) }
        // Scoped to this dialog, so each new dialog gets its own view model.
        viewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
        viewModel.loadCustomerInfo { customerInfo ->
            bindInfo(rootView, customerInfo)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun bindInfo(rootView: View, customerInfo: CustomerInfo) {
        // The listener is attached here so it captures the loaded info.
        rootView.findViewById<View>(NativeIdRes.tv_copy)!!.setOnClickListener { onCopyClick(customerInfo, it) }
        val ivPictures = rootView.findViewById<SimpleDraweeView>(NativeIdRes.iv_pic)!!
        ivPictures.setImageURI(customerInfo.wxChatCode)
        val wxNumberTxt = rootView.findViewById<TextView>(NativeIdRes.tv_wx)!!
        // wxChatId fills the daily_wx_number1 format string.
        wxNumberTxt.text = getString(StringRes.daily_wx_number1, customerInfo.wxChatId)
    }

    private fun onCopyClick(customerInfo: CustomerInfo, view: View) {
        // Copies wxChatId, then shows the success toast.
        ClipboardUtils.copy(customerInfo.wxChatId)
        ToastUtils.show(context, getString(StringRes.daily_copy_sucess))
    }

    companion object {
        fun create(): CustomerInfoDialog {
            val dialogBuilder = CommonDialog.Builder()
            dialogBuilder.setLayoutId(NativeLayoutRes.dialog_order_service)
            return CustomerInfoDialog(dialogBuilder)
        }
    }
}
