/*
 * Drives an order checkout screen: it builds Gson request bodies, fills in user id, brand id,
 * channel code and app id, calls the order, evaluation-order and sub-brand services on IO, then
 * posts the results into LiveData or passes an order number back through a callback. Three order
 * flows create an order and then start WeChat pay when the client check passes; each gives its
 * block the order number on success and an empty string on failure. getCourseDetail and
 * updateCourseDetail both write orderDetail, getCoupons fills coupons, getSubBrandId fills
 * subBrandId, and queryOrderStatus reports success through its callback. Several methods write
 * keys into the JsonObject the caller passed in, so that object is changed after the call.
 */
package com.zenvetia.yiyunguess.order

import account.BrandInfo
import account.UserInfo
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.AppAssetConfig as AppKeyConfig
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.pay.WxPayChecker
import com.zenvetia.calligraphy.utils.pay.WxPayLauncher
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.entity.GoodsItemEntity
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean
import com.zenvetia.yiyunguess.order.entity.OrderExtBean
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ServiceFactory

class OrderDetailViewModel: ViewModel() {
    /**
     * Created once per view model and shared by the order calls; EvaluationOrderApi and
     * SubBrandApi are created again through ServiceFactory on each call instead.
     */
    private val orderApi = ServiceFactory.create(OrderApi::class.java)

    /**
     * Only getCourseDetail writes this, setting true when the returned detail has a non-null
     * couponUser and false otherwise.
     */
    private val _loading = MutableLiveData(false)
    private val _orderDetail = MutableLiveData<OrderDetailBean?>()
    private val _subBrandId = MutableLiveData<Int?>()

    val loading: LiveData<Boolean> get() = _loading
    val orderDetail : LiveData<OrderDetailBean?> get() = _orderDetail
    val subBrandId : LiveData<Int?> get() = _subBrandId

    /**
     * Exposed as mutable; getCoupons fills it with postValue because it runs on an IO thread.
     */
    val coupons = MutableLiveData<List<OrderDetailBean.CouponBean>>()

    /**
     * Two requests in sequence: the order is created on IO and its number is the response data;
     * for a non-zero amount, handlePayInfo then fetches WeChat pay parameters. On failure the IO
     * block calls block("") and returns an empty string, so the payment step is skipped. Note that
     * block and the toasts inside withContext run on an IO thread.
     */
    fun addOrder(context: Activity, jsonObject: JsonObject,receivableAmount:Double, block:(orderNo:String)->Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            //创建订单
            val orderNo =  withContext(Dispatchers.IO) {
                //创建订单请求
                jsonObject.addProperty("userId", UserInfo.userId().get())
                // addProperty replaces any key of the same name, so values the caller already put
                // under these keys are overwritten.
                jsonObject.addProperty("brandId", BrandInfo.brand().id)
                jsonObject.addProperty("channelCode","APP")
                jsonObject.addProperty("appId", AppKeyConfig.wxAppKeyRelease)
                try {
                    val dataJavaBean = orderApi.createOrder(jsonObject)
                    if (dataJavaBean.isSuccessDataNotNull) {
                        // isSuccessDataNotNull was just checked, so data is non-null here and
                        // becomes the order number.
                        dataJavaBean.data!!
                    } else {
                        ToastUtils.show(context, dataJavaBean.msgDetail)
                        block("")
                        ""
                    }
                } catch (e: Exception) {
                    block("")
                    ToastUtils.show(context, AppGlobals.getApp().getString(R.string.daily_pay_fail))
                    ""
                }
            }
            //生成订单成功，走支付流程
            if (!TextUtils.isEmpty(orderNo)){
                // A zero amount needs no payment, so the order goes straight to the status screen
                // and this activity closes; once the activity is gone it needs nothing more.
                if (receivableAmount == 0.0 && !context.isDestroyed){
                    // In the zero-amount path block is never called, and when the activity is
                    // already destroyed nothing happens at all.
                    OrderStatusActivity.open(context,orderNo)
                    context.finish()
                }else if (receivableAmount != 0.0){
                    // Any amount other than exactly 0.0, including a negative one, goes to the
                    // payment request.
                    handlePayInfo(orderNo,context,block)
                }
            }
        }
    }

    /**
     * Runs on the view model's main dispatcher; unlike addOrder, the create response already
     * carries both the order number and the WeChat pay fields, so no second request is made.
     * Exceptions are turned into a RespDataJavaBeanError whose error text is shown at the check
     * below.
     */
    fun createCourseOrder(context: Activity, jsonObject: JsonObject,amount:Double,block:(orderNo:String)->Unit,extBean: OrderExtBean) {
        viewModelScope.launch {
            //创建订单
            val dataJavaBean = withContext(Dispatchers.IO) {
                try {
                    //创建订单请求
                    jsonObject.addProperty("userId", UserInfo.userId().get())
                    jsonObject.addProperty("brandId", BrandInfo.brand().id)
                    jsonObject.addProperty("channelCode","APP")
                    jsonObject.addProperty("appId", AppKeyConfig.wxAppKeyRelease)
                    jsonObject.addProperty("openId", "")
                    // The nested bizInfo object repeats userId and adds the course type and id
                    // taken from extBean.
                    val bizInfo = JsonObject().apply {
                        val order_from = 6
                        addProperty("create_channel_info", order_from)
                        addProperty("userId", UserInfo.userId().get())
                        addProperty("courseType", extBean.courseType)
                        addProperty("courseId", extBean.courseId)
                        addProperty("channelCode", "sunalnds_app_android")
                    }
                    jsonObject.add("bizInfo", bizInfo)
                    orderApi.createCourseOrder(jsonObject)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    RespDataJavaBeanError(context.getString(R.string.daily_req_exception))
                }
            }

            if (!dataJavaBean.isSuccessDataNotNull) {
                ToastUtils.show(context, dataJavaBean.error)
                block("")
                return@launch
            }
            val orderNo = dataJavaBean.data!!.orderNo
            // The order number reaches block before the pay check, so the caller has it even when
            // WeChat is not installed and payment never starts.
            block(orderNo)
            if (WxPayChecker().check(context, "FM_WEIXIN")) {
                WxPayLauncher.launch(
                    activity = context,
                    partnerId = dataJavaBean.data!!.partnerId,
                    prepayId = dataJavaBean.data!!.prepayId,
                    packageValue = dataJavaBean.data!!.packageValue,
                    nonceStr = dataJavaBean.data!!.nonceStr,
                    timeStamp = dataJavaBean.data!!.timeStamp,
                    sign = dataJavaBean.data!!.sign
                )
            } else {
                ToastUtils.show(context, context.getString(R.string.daily_not_install_wx))
            }
        }
    }


    /**
     * Two steps through the private helpers: createEvaOrder creates the order, then
     * handleEvaPayInfo fetches pay parameters for it. Both helpers turn exceptions into error
     * responses, so the failure branches here handle request errors as well as rejected responses.
     */
    fun createEvaluationOrder(context: Activity, jsonObject: JsonObject,block:(orderNo:String)->Unit) {
        viewModelScope.launch(KotlinExt.coroutineExceptionHandler) {
            //创建评测订单
            val dataJsonObj = createEvaOrder(jsonObject)
            // orderNo is null when data is null; the check below also rejects an empty number, so
            // the pay step needs a non-empty string.
            val orderNo = dataJsonObj.data?.optString("orderNo")
            if (dataJsonObj.isSuccessDataNotNull && !orderNo.isNullOrEmpty()) {
                //获取微信支付参数
                val dataJavaBean = handleEvaPayInfo(orderNo)
                val wxParams = dataJavaBean.value
                if (dataJavaBean.isSuccess && wxParams!=null){
                    if (WxPayChecker().check(context,"FM_WEIXIN")){
                        WxPayLauncher.launch(
                            context,
                            wxParams.partnerId,
                            wxParams.prepayId,
                            wxParams.packageValue,
                            wxParams.nonceStr,
                            wxParams.timeStamp,
                            wxParams.sign
                        )
                    }else{
                        ToastUtils.show(context,AppGlobals.getApp().getString(R.string.daily_not_install_wx))
                    }
                    // Called with the order number whether or not WeChat was found, matching
                    // createCourseOrder.
                    block(orderNo)
                }else{
                    block("")
                    ToastUtils.show(context,AppGlobals.getApp().getString(R.string.daily_pay_fail))
                }
            }else{
                // A failed creation reports only through block(""), with no toast from this
                // method.
                block("")
            }
        }
    }

    //请求优惠券列表
    fun getCoupons(jsonObject: JsonObject) {
        // A rejected response shows its message and leaves coupons unchanged; an exception is only
        // logged.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val javaBean = orderApi.getCoupons(jsonObject)
                if (javaBean.isSuccessDataNotNull) {
                    coupons.postValue(javaBean.data!!)
                } else {
                    ToastUtils.show(AppGlobals.getApp(), javaBean.msgDetail ?: "")
                }
            } catch (e: java.lang.Exception) {
                Log.e("tag","e==="+e.message)
            }
        }
    }

    //获取商品详情
    fun getCourseDetail(productList: ArrayList<GoodsItemEntity>,couponId:String,goldCoinNum:String,useCoupon:Boolean = false,useCoin:Boolean = false,secChannelCode:String,useCredit:Boolean = true) {
        // Builds the full body from the arguments, defaulting to no coupon, no coin and credit
        // enabled. Each GoodsItemEntity becomes one {productId, productNum} object, so an empty
        // list sends an empty productList array. Any failure posts an empty OrderDetailBean so
        // observers replace the previous detail instead of keeping it.
        viewModelScope.launch(Dispatchers.IO) {
            val jsonBody = JsonObject().apply {
                addProperty("userId", UserInfo.userId().get())
                addProperty("brandId", BrandInfo.brand().id)
                addProperty("couponId", couponId)
                addProperty("goldCoinNum", goldCoinNum)
                addProperty("useCoupon", useCoupon)
                addProperty("useCoin", useCoin)
                addProperty("channelCode", "APP")
                addProperty("secChannelCode", secChannelCode)
                addProperty("useCredit", useCredit)
                addProperty("appId", AppKeyConfig.wxAppKeyRelease)
            }

            val productArray = JsonArray().apply {
                productList.forEach {item->
                    val itemObject = JsonObject().apply {
                        addProperty("productId", item.productId)
                        addProperty("productNum", item.productNum)
                    }
                    add(itemObject)
                }
            }

            jsonBody.add("productList", productArray)

            try {
                val javaBean = orderApi.getCourseDetail(jsonBody)
                if (javaBean.isSuccessDataNotNull) {
                    _loading.postValue(javaBean.value?.couponUser != null)
                    _orderDetail.postValue(javaBean.value)
                } else {
                    ToastUtils.show(AppGlobals.getApp(), javaBean.msgDetail ?: "")
                    // 请求失败，也要清空数据
                    _orderDetail.postValue(OrderDetailBean())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 请求失败，也要清空数据
                _orderDetail.postValue(OrderDetailBean())
            }
        }
    }

    //请求subBrandId
    fun getSubBrandId(siteId: Int) {
        // Runs on the main dispatcher, so the value is set directly rather than posted. optInt
        // falls back to -1 when the key is missing, and a failed request leaves subBrandId
        // unchanged.
        viewModelScope.launch {
            val respDataJsonObj = getSubBrandIdReq(siteId)
            if (respDataJsonObj.isSuccessDataNotNull) {
                _subBrandId.value = respDataJsonObj.data?.optInt("subBrandId", -1);
            }

        }
    }


    /**
     * Requires productList to be an array whose first element is an object with a productId; if
     * not, the lookup throws and the pay-fail error response is returned. Only the first product
     * is copied to the top level: for productList [{productId:"12"},{productId:"34"}] the body
     * gains productId "12".
     */
    private suspend fun createEvaOrder(jsonObject: JsonObject): RespDataJsonObj {
        return withContext(Dispatchers.IO) {
            try {
                jsonObject.addProperty("userId", UserInfo.userId().get())
                jsonObject.addProperty("brandId", BrandInfo.brand().id)
                jsonObject.addProperty("channelCode", "APP")
                jsonObject.addProperty("appId", AppKeyConfig.wxAppKeyRelease)

                val productId = jsonObject.get("productList").asJsonArray[0].asJsonObject.get(
                    "productId"
                ).asString
                jsonObject.addProperty("productId", productId)

                ServiceFactory.create(EvaluationOrderApi::class.java).createOrder(jsonObject)
            } catch (e: Exception) {
                RespDataJsonObjError(AppGlobals.getApp().getString(R.string.daily_pay_fail) ?: "")
            }
        }
    }


    /**
     * Fetches the pay parameters for an evaluation order; an exception becomes an error response
     * with the interface-exception message, which the caller treats like any other failure.
     */
    private suspend fun handleEvaPayInfo(orderNo: String): RespDataJavaBean<WxPayParams> {
        return withContext(Dispatchers.IO) {
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("orderNo", orderNo)
                jsonObject.addProperty("userId", UserInfo.userId().get())
                jsonObject.addProperty("brandId", BrandInfo.brand().id)
                jsonObject.addProperty("openId", "")
                // Pay-parameter requests send AppConfig.WX_APP_ID, while order creation sends
                // AppKeyConfig.wxAppKeyRelease.
                jsonObject.addProperty("appId", AppConfig.WX_APP_ID)

                ServiceFactory.create(EvaluationOrderApi::class.java).getPayParams(jsonObject)

            } catch (e: Exception) {
                RespDataJavaBeanError(AppGlobals.getApp().getString(R.string.al_Interface_exception) ?: "")
            }
        }
    }

    /**
     * Runs fully inside withContext(IO), so the pay launch, the toasts and block all run on an IO
     * thread. On success block gets the order number even if WeChat is missing; a rejected
     * response or an exception gives block("") plus a toast.
     */
    private suspend fun handlePayInfo(orderNo: String,context:Context,block: (orderNo: String) -> Unit){
        withContext(Dispatchers.IO){
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("orderNo", orderNo)
                jsonObject.addProperty("userId", UserInfo.userId().get())
                jsonObject.addProperty("brandId", BrandInfo.brand().id)
                jsonObject.addProperty("openId", "")
                jsonObject.addProperty("appId", AppConfig.WX_APP_ID)
                val dataJavaBean = orderApi.getWxPayParams(jsonObject)
                if (dataJavaBean.isSuccessDataNotNull){
                    val wxParams = dataJavaBean.data!!
                    if (WxPayChecker().check(context,"FM_WEIXIN")){
                        WxPayLauncher.launch(
                            context,
                            wxParams.partnerId,
                            wxParams.prepayId,
                            wxParams.packageValue,
                            wxParams.nonceStr,
                            wxParams.timeStamp,
                            wxParams.sign
                        )
                    }else{
                        ToastUtils.show(context,AppGlobals.getApp().getString(R.string.daily_not_install_wx))
                    }
                    block(orderNo)
                }else{
                    block("")
                    ToastUtils.show(context,dataJavaBean.msgDetail)
                }

            }catch (e:Exception){
                block("")
                ToastUtils.show(context,AppGlobals.getApp().getString(R.string.daily_pay_fail))
            }
        }

    }

    //刷新商品详情
    fun updateCourseDetail(jsonObject: JsonObject) {
        // Posts the detail whenever isSuccess holds, so a successful response with a null value
        // posts null. A rejected response only shows a toast and keeps the previous detail, unlike
        // getCourseDetail, which clears it. The inner catch drops errors from the post or toast
        // step; the outer one covers the request and shows the network-error message.
        viewModelScope.launch(Dispatchers.IO) {
            jsonObject.addProperty("userId", UserInfo.userId().get())
            jsonObject.addProperty("brandId", BrandInfo.brand().id)
            jsonObject.addProperty("channelCode","APP")
            jsonObject.addProperty("secChannelCode","PRODUCT_PAGE")
            jsonObject.addProperty("appId", AppKeyConfig.wxAppKeyRelease)
            try {
                val javaBean =  orderApi.getCourseDetail(jsonObject)
                try {
                    if (javaBean.isSuccess){
                        _orderDetail.postValue(javaBean.value)
                    }else{
                        ToastUtils.show(AppGlobals.getApp(), javaBean.msgDetail ?: "")
                    }
                }catch (e:Exception){

                }
            }catch (e:Exception){
                ToastUtils.show(AppGlobals.getApp(), AppGlobals.getApp().getString(R.string.daily_netowrk_error))
            }
        }
    }

    // 获取subBrandId
    private suspend fun getSubBrandIdReq(siteId: Int): RespDataJsonObj {
        // The error response keeps both the network-error message and the caught exception.
        return withContext(Dispatchers.IO) {
            try {
                ServiceFactory.create(SubBrandApi::class.java).getSubBrandId(siteId)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJsonObjError(AppGlobals.getApp().getString(R.string.daily_netowrk_error), e)
            }
        }
    }

    /**
     * Sends productId as productSkuId and the literal "APP" as appId. Only a response code of
     * exactly 20000 calls callBack; any other code, a null code or a request exception shows the
     * query-failed toast instead.
     */
    fun queryOrderStatus(context: Activity, productId: Int, callBack: () -> Unit) {
        viewModelScope.launch {
            val dataJsonObj = withContext(Dispatchers.IO) {
                try {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("userId", UserInfo.userId().get())
                    jsonObject.addProperty("productSkuId", productId)
                    jsonObject.addProperty("appId", "APP")
                    jsonObject.addProperty("brandId", BrandInfo.brand().id)
                    ServiceFactory.create(EvaluationOrderApi::class.java).getOrderStatus(jsonObject)
                } catch (e: Exception) {
                    RespDataJsonObjError(context.getString(R.string.daily_qurey_order_info_failed))
                }
            }
            if (dataJsonObj.code != null && dataJsonObj.code == 20000) {
                callBack()
            } else {
                ToastUtils.show(
                    context,
                    context.getString(R.string.daily_qurey_order_info_failed)
                )
            }

        }
    }
}
