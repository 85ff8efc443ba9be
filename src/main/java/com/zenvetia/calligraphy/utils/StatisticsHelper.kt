package com.zenvetia.calligraphy.utils

import account.UserInfo
import android.os.Build
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import kotlinx.coroutines.launch
import network.ServiceFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Reports user actions (an action key on a page, with an optional id) to the statistics API. */
object StatisticsHelper {

    interface StatisticsApi {
        @POST("statistics/report")
        suspend fun report(@Body entity: StatisticsEntity): RespDataJavaBean<Any>
    }

    @JvmStatic
    @JvmOverloads
    fun reportEntity(actionKey: String, pageKey: String, actionId: String? = null) {
        val app = AppGlobals.getApp()
        val entity = StatisticsEntity(
            userId = UserInfo.userId().get().toString(),
            userState = if (UserInfo.isLoggedIn()) 1 else 0,
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            appVersion = AndroidUtils.getVersionName(app),
            actionId = actionId,
            actionTime = System.currentTimeMillis().toString(),
            actionKey = actionKey,
            pageKey = pageKey,
            channelCode = CommonUtils.getMarketChannel(app),
            deviceOS = "Android"
        )
        Dispatcher.appScope().launch(KotlinExt.coroutineExceptionHandler) {
            ServiceFactory.create(StatisticsApi::class.java).report(entity)
        }
    }

    /** Several ids of one action, sent comma-separated. */
    @JvmStatic
    fun reportActionIds(actionKey: String, pageKey: String, actionIds: Array<String>) {
        reportEntity(actionKey, pageKey, actionIds.joinToString(","))
    }
}
