/*
 * Exposes VIP-related server calls to the UI through LiveData. Each loader launches on
 * viewModelScope, runs a VipService call from ServiceFactory on Dispatchers.IO, then assigns the
 * result back on the main thread. Every request helper turns a thrown exception into a
 * RespDataJavaBeanError, so callers branch on isSuccessDataNotNull instead of catching.
 * queryPayStatus and takeVipCoupon are suspend functions that callers drive from their own
 * coroutines.
 */
package com.zenvetia.yiyunguess.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.toResult as toDataResult
import com.zenvetia.yiyunguess.vip.bean.LinkTeacherBean
import com.zenvetia.yiyunguess.vip.bean.VipCouponBean
import com.zenvetia.yiyunguess.vip.bean.VipCouponWrapBean
import com.zenvetia.yiyunguess.vip.bean.VipInfo
import com.zenvetia.yiyunguess.vip.bean.VipOrderReq
import com.zenvetia.yiyunguess.vip.bean.VipPayBean
import network.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.ApiResult as DataResult

//做支付逻辑以及各类获取VIP相关信息的工具类的VM
class VipViewModel : ViewModel() {

    /**
     * Private mutable holder; observers only get the read-only view from getVipInfo.
     */
    private val vipInfo = MutableLiveData<VipInfo>()
    fun getVipInfo(): LiveData<VipInfo> = vipInfo

    fun loadVipInfo(skuId: Int) {
        // requestVipInfo already converts failures into error responses, so on failure or null
        // data vipInfo simply keeps its previous value.
        viewModelScope.launch(KotlinExt.coroutineExceptionHandler) {
            val json = JsonObject().apply {
                addProperty("skuId", skuId)
            }
            val resp = requestVipInfo(json)
            if (resp.isSuccessDataNotNull) {
                // Setting value directly is allowed because viewModelScope resumes on the main
                // thread once requestVipInfo's IO switch returns.
                vipInfo.value = resp.data!!
            }
        }
    }

    private val couponWrap: MutableLiveData<VipCouponWrapBean> = MutableLiveData()
    fun getCouponWrap(): LiveData<VipCouponWrapBean> = couponWrap
    fun loadCoupons(skuId: Int) {
        viewModelScope.launch(KotlinExt.coroutineExceptionHandler) {
            val json = JsonObject().apply { addProperty("skuId", skuId) }
            // This call has no try/catch of its own, so a thrown network exception goes to
            // KotlinExt.coroutineExceptionHandler and couponWrap stays unchanged.
            val resp = withContext(Dispatchers.IO) {
                ServiceFactory.instance.create(VipService::class.java).getCouponList(json)
            }
            if (resp.isSuccessDataNotNull) couponWrap.value = resp.data!!
        }
    }

    /**
     * Only successful orders reach this holder; every failure of buyVip is routed to message
     * instead, so observers here never see errors.
     */
    private val VipPay: MutableLiveData<VipPayBean> = MutableLiveData()
    fun getVipPay(): LiveData<VipPayBean> = VipPay
    private val message = MutableLiveData<String>()
    fun getMessage(): LiveData<String> = message
    /**
     * The order request is built from prodId first, and secChannelCode is set on it afterwards.
     */
    fun buyVip(prodId: Int, secChannelCode: String) {
        viewModelScope.launch {
            try {
                val vipOrderReq = VipOrderReq.createForProduct(prodId)
                vipOrderReq.secChannelCode = secChannelCode
                val resp = requestOrder(vipOrderReq)
                if (resp.isSuccessDataNotNull) {
                    VipPay.value = resp.data!!
                } else {
                    // Also reached when the call succeeded but returned null data, in which case
                    // resp.error is whatever the response carries.
                    message.value = resp.error
                }
            } catch (e: Exception) {
                message.value = "请求接口异常 ${e.stackTraceToString()}"
            }
        }
    }

    private val payStatus: MutableLiveData<Boolean> = MutableLiveData()
    fun getPayStatus(): LiveData<Boolean> = payStatus
    /**
     * Must be called on the main thread because it sets payStatus.value after requestPayStatus
     * returns. False covers both an unpaid answer and a failed request, while the raw response is
     * returned so the caller can tell them apart.
     */
    suspend fun queryPayStatus(orderId: String): RespDataJavaBean<Boolean> {
        val resp = requestPayStatus(orderId)
        payStatus.value = if (resp.isSuccessDataNotNull) resp.data!! else false
        return resp
    }

    private val linkTeacher = MutableLiveData<DataResult<LinkTeacherBean>>()
    fun getLinkTeacher(): LiveData<DataResult<LinkTeacherBean>> = linkTeacher
    fun loadLinkTeacher(type: String) {
        viewModelScope.launch {
            val jsonBody = JsonObject().apply {
                addProperty("type", type)
            }
            // Unlike the other loaders, this always publishes, including failures, after
            // toDataResult maps the response into an ApiResult.
            linkTeacher.value = requestLinkTeacher(jsonBody).toDataResult()
        }
    }

    /**
     * Public and free of side effects, unlike queryPayStatus, which also publishes to payStatus.
     */
    suspend fun requestPayStatus(orderId: String): RespDataJavaBean<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                return@withContext ServiceFactory.instance.create(VipService::class.java).getPayStatus(orderId)
            } catch (e: Exception) {
                e.printStackTrace()
                // Wraps the caught exception with a fixed network-error message so the caller gets
                // a response rather than a throw.
                return@withContext RespDataJavaBeanError(
                    "网络请求异常",
                    e,
                )
            }
        }

    private suspend fun requestLinkTeacher(jsonObject: JsonObject): RespDataJavaBean<LinkTeacherBean> =
        withContext(Dispatchers.IO) {
            try {
                return@withContext ServiceFactory.instance.create(VipService::class.java)
                    .getLinkTeacher(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError(
                    "网络请求异常",
                    e,
                )
            }
        }

    private suspend fun requestOrder(vipOrderReq: VipOrderReq): RespDataJavaBean<VipPayBean> =
        withContext(Dispatchers.IO) {
            try {
                return@withContext ServiceFactory.instance.create(VipService::class.java)
                    .submitOrder(vipOrderReq)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError(
                    "网络请求异常",
                    e,
                )
            }
        }

    private suspend fun requestTakeCoupon(jsonBody: JsonObject): RespDataJavaBean<Int> =
        withContext(Dispatchers.IO) {
            try {
                return@withContext ServiceFactory.instance.create(VipService::class.java).takeVipCoupon(jsonBody)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError(
                    "网络请求异常",
                    e,
                )
            }
        }

    private suspend fun requestVipInfo(jsonBody: JsonObject): RespDataJavaBean<VipInfo> =
        withContext(Dispatchers.IO) {
            try {
                return@withContext ServiceFactory.instance.create(VipService::class.java).getVipInfo(jsonBody)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError(
                    "网络请求异常",
                    e,
                )
            }
        }

    /**
     * Builds a body of skuId, the appId from AppAssetConfig.wxAppKeyRelease and a couponIds array.
     * For example, a set of two coupons yields a two-element array in the set's iteration order,
     * and an empty set still sends an empty couponIds array.
     */
    suspend fun takeVipCoupon(
        skuId: Int,
        couponList: MutableSet<VipCouponBean>
    ): RespDataJavaBean<Int> {

        val jsonBody = JsonObject().apply {
            addProperty("skuId", skuId)
            addProperty("appId", AppAssetConfig.wxAppKeyRelease)
        }

        val couponArray = JsonArray()
        couponList.forEach {
            couponArray.add(it.couponId)
        }
        jsonBody.add("couponIds", couponArray)
        // Exceptions are already turned into error responses by requestTakeCoupon, so this never
        // throws for network failures.
        return requestTakeCoupon(jsonBody)
    }

}
