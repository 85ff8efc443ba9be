package com.zenvetia.yiyunguess.order

import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import retrofit2.http.GET
import retrofit2.http.Query

/** The sub-brand that a site's orders belong to. */
interface SubBrandApi {
    @GET("order/subBrand")
    suspend fun getSubBrandId(@Query("siteId") siteId: Int): RespDataJsonObj
}
