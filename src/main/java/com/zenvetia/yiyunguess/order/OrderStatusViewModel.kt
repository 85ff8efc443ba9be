/*
 * Fetches an order's status by order number and publishes it through LiveData. getOrderDetail runs
 * the request on Dispatchers.IO inside viewModelScope, so it is cancelled when the ViewModel is
 * cleared. Because that is off the main thread, the result goes out with postValue, and observers
 * read it through getOrderStatus.
 */
package com.zenvetia.yiyunguess.order

import account.BrandInfo
import account.UserInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.order.entity.OrderStatusBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ServiceFactory

class OrderStatusViewModel() : ViewModel() {
    /**
     * Kept mutable and private, and handed out only as read-only LiveData.
     */
    private val orderStatus =  MutableLiveData<OrderStatusBean>()

    fun getOrderDetail(orderNo : String) {
        viewModelScope.launch (context = Dispatchers.IO, block = {
            val jsonObj = JsonObject().apply {
                // The request body carries userId, brandId and orderNo as JSON properties.
                addProperty("userId",UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
                addProperty("orderNo",orderNo)
            }
            val respDataJavaBean : RespDataJavaBean<OrderStatusBean>

            try {
                // A failed request tells the user, and the LiveData keeps its previous value.
                respDataJavaBean = ServiceFactory.create(OrderApi::class.java).queryOrderStatus(jsonObj)
            } catch (e: Exception) {
                ToastUtils.show(AppGlobals.getApp(), AppGlobals.getApp().getString(R.string.daily_netowrk_error))
                return@launch
            }
            try{
                // An unsuccessful response posts nothing and shows no message. Any exception in
                // this block is swallowed.
                if (respDataJavaBean.isSuccess) {
                    orderStatus.postValue(respDataJavaBean.value)
                }
            }catch (e:Exception){

            }

        })
    }

    fun getOrderStatus():LiveData<OrderStatusBean>{
        return orderStatus
    }
}
