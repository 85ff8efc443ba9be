/*
 * Posts map bodies to two ad endpoints through a lazily created service and unwraps the list
 * response. openAd only chooses among caller-supplied callbacks by the ad's jumpType. gotoNative
 * routes to the ad's nativeUrl with ARouter.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import network.ServiceFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Loads the ads of a slot, reports ad taps and sends a tap where its ad leads. */
class AdvertiseViewModel : ViewModel() {

    interface AdvertiseApi {
        @POST("advert/list")
        suspend fun loadAds(@Body body: Map<String, @JvmSuppressWildcards Any?>): RespDataJavaBean<List<AdvertiseDataObject>>

        @POST("advert/click")
        suspend fun clickAd(@Body body: Map<String, @JvmSuppressWildcards Any?>): RespDataJavaBean<Any>
    }

    /**
     * Created on first use, so constructing the view model makes no service.
     */
    private val api by lazy { ServiceFactory.create(AdvertiseApi::class.java) }

    /**
     * Returns the response's data without checking its code, so null only means the data field was
     * absent. ext is sent even when null.
     */
    suspend fun loadAds(type: AdvertiseType, skuId: String, extMap: Map<String, Int>?): List<AdvertiseDataObject>? =
        api.loadAds(mapOf("position" to type.code, "skuId" to skuId, "ext" to extMap)).value

    suspend fun clickAd(ad: AdvertiseDataObject) {
        api.clickAd(mapOf("id" to ad.id))
    }

    fun openAd(
        context: Context,
        ad: AdvertiseDataObject,
        clickH5: (AdvertiseDataObject) -> Unit,
        clickSign: (AdvertiseDataObject, SignExperienceCourseDataObject) -> Unit,
        clickNative: (AdvertiseDataObject) -> Unit,
        clickProd: (AdvertiseDataObject) -> Unit,
        clickTrial: (AdvertiseDataObject) -> Unit
    ) {
        // Any other or null jumpType does nothing, and type 3 also does nothing when sign is null.
        // The context parameter is not read here.
        when (ad.jumpType) {
            1 -> clickH5(ad)
            2 -> clickNative(ad)
            3 -> ad.sign?.let { clickSign(ad, it) }
            4 -> clickProd(ad)
            5 -> clickTrial(ad)
        }
    }

    companion object {
        /** Opens the app page whose route the ad names. */
        fun gotoNative(context: Context, ad: AdvertiseDataObject) {
            ad.nativeUrl?.takeIf { it.isNotEmpty() }?.let { ARouter.getInstance().build(it).navigation(context) }
        }
    }
}
