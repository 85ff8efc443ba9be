/*
 * Order screens use these methods to load customer info and orders, and to pay, cancel, confirm
 * receipt and add shop items through OrderApi. Each call starts a coroutine in viewModelScope and,
 * except addShop, builds its request from the current user id and brand id. Most calls run on the
 * IO dispatcher. Results come back through a caller's callback or, for the order list, through
 * orderList. Server failures show the server's msgDetail as a toast, and thrown requests show a
 * fixed message. The only shared state is orderList, so observers must subscribe through
 * getOrderList to see what loadOrderList posts.
 */
package com.zenvetia.yiyunguess.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppComponentHolder
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.pay.WxPayChecker as PayChecker
import com.zenvetia.calligraphy.utils.pay.WxPayLauncher
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.order.entity.CustomerInfo
import com.zenvetia.yiyunguess.order.entity.OrderListBean
import network.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.BrandInfo
import account.UserInfo
import android.content.Context

class OrderViewModel: ViewModel() {

    /**
     * Only loadOrderList writes this field, always through postValue because it runs on the IO
     * dispatcher. getOrderList hands it out as read-only LiveData.
     */
    private val orderList = MutableLiveData<List<OrderListBean>>()

    /**
     * The coroutine runs on viewModelScope's own dispatcher, so block runs there as well, and only
     * the request moves to IO. A thrown request is turned into a RespDataJavaBeanError that
     * carries the network error text and the exception, so both outcomes reach the same check.
     * When the check fails nothing is reported: there is no toast and no callback.
     */
    fun loadCustomerInfo(block: (CustomerInfo) -> Unit) {
        viewModelScope.launch {
            var resp = withContext(Dispatchers.IO) {
                try {
                    ServiceFactory.instance.create(OrderApi::class.java).getCustomerInfo(BrandInfo.brand().id, UserInfo.userId().get())
                } catch (e: Exception) {
                    RespDataJavaBeanError<CustomerInfo>(AppComponentHolder.getInstance().getApplication().getString(StringRes.daily_netowrk_error), e)
                }
            }
            if (resp.isSuccessDataNotNull) {
                // The non-null assertion depends on the isSuccessDataNotNull check just above it.
                block.invoke(resp.value!!)
            }
        }
    }

    fun getOrderList(): LiveData<List<OrderListBean>> {
        return orderList
    }

    /**
     * Gson stores a null type as JSON null, so orderStatus is sent as null rather than left out.
     */
    fun loadOrderList(type: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
                addProperty("orderStatus", type)
            }
            try {
                val resp = ServiceFactory.instance.create(OrderApi::class.java).getOrderList(params)
                if (resp.isSuccessDataNotNull) {
                    orderList.postValue(resp.value)
                } else {
                    // A server-side failure leaves orderList as it was, so observers keep showing
                    // the previous list.
                    ToastUtils.show(AppGlobals.getApp(), resp.msgDetail ?: "")
                }
            } catch (err: Exception) {
                // A thrown request clears the list to empty and shows no toast, unlike a server
                // failure, which keeps the old list and shows a toast.
                orderList.postValue(arrayListOf())
            }
        }
    }

    /**
     * block is invoked exactly once on every path, always on the IO dispatcher, and it never
     * reports whether the payment succeeded. Callers that touch views in it must switch threads
     * themselves.
     */
    fun pay(context: Context, orderNo: String, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("orderNo", orderNo)
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
                addProperty("openId", "")
                addProperty("appId", AppConfig.WX_APP_ID)
            }
            try {
                val resp = ServiceFactory.instance.create(OrderApi::class.java).pay(params)
                if (resp.isSuccessDataNotNull) {
                    val response = resp.data!!
                    // Only start the WeChat payment when the WeChat client is available
                    if (PayChecker().check(context, "FM_WEIXIN")) {
                        WxPayLauncher.launch(context, response.partnerId, response.prepayId, response.packageValue, response.nonceStr, response.timeStamp, response.sign)
                    } else {
                        ToastUtils.show(context, AppComponentHolder.getInstance().getApplication().getString(StringRes.BasePay_string_weixin_not_install))
                    }
                    // Called whether or not WxPayLauncher.launch ran, so block marks the end of the
                    // request, not a completed payment.
                    block.invoke()
                } else {
                    // On a server failure the callback runs before the toast is shown.
                    block.invoke()
                    ToastUtils.show(AppGlobals.getApp(), resp.msgDetail ?: "")
                }
            } catch (err: Exception) {
                // A thrown request shows daily_pay_fail here, not the network error message that
                // the other methods use.
                block.invoke()
                ToastUtils.show(AppGlobals.getApp(), AppComponentHolder.getInstance().getApplication().getString(StringRes.daily_pay_fail))
            }
        }
    }

    /**
     * block runs on the IO dispatcher and only when isSuccess holds, which does not require
     * non-null data. A thrown request prints its stack trace, shows a network toast and skips block.
     */
    fun cancelOrder(orderNo: String, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("orderNo", orderNo)
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
            }
            try {
                val resp = ServiceFactory.instance.create(OrderApi::class.java).cancelOrder(params)
                if (resp.isSuccess) {
                    block.invoke()
                } else {
                    ToastUtils.show(AppGlobals.getApp(), resp.msgDetail ?: "")
                }
            } catch (err: Exception) {
                err.printStackTrace()
                ToastUtils.show(AppGlobals.getApp(), AppComponentHolder.getInstance().getApplication().getString(StringRes.daily_netowrk_error))
            }
        }
    }

    /**
     * This follows the same flow as cancelOrder: block runs on the IO dispatcher only when
     * isSuccess holds, even if data is null. The difference is that a thrown request prints no
     * stack trace.
     */
    fun confirmGoods(orderNo: String, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("orderNo", orderNo)
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
            }
            try {
                val resp = ServiceFactory.instance.create(OrderApi::class.java).confirmGoods(params)
                if (resp.isSuccess) {
                    block.invoke()
                } else {
                    ToastUtils.show(AppGlobals.getApp(), resp.msgDetail ?: "")
                }
            } catch (err: Exception) {
                // A thrown request shows a network toast and skips block
                ToastUtils.show(AppGlobals.getApp(), AppComponentHolder.getInstance().getApplication().getString(StringRes.daily_netowrk_error))
            }
        }
    }


    /**
     * The array is sent as given, with no user or brand id added here, so the caller must fill in
     * every entry. A thrown request shows tscript_add_failed rather than the network error text.
     */
    fun addShop(jsonArray: JsonArray, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val resp = ServiceFactory.instance.create(OrderApi::class.java).addShop(jsonArray)
                if (resp.isSuccess) {
                    block.invoke()
                } else {
                    ToastUtils.show(AppGlobals.getApp(), resp.msgDetail ?: "")
                }
            } catch (err: Exception) {
                ToastUtils.show(AppGlobals.getApp(), AppComponentHolder.getInstance().getApplication().getString(StringRes.tscript_add_failed))
            }
        }
    }
}
