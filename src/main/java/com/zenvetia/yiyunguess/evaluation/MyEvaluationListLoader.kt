/*
 * Loads the current user's own evaluations for one question type, without brand id or paging, and
 * turns failures into an error response instead of throwing.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import network.ServiceFactory
import account.UserInfo

/**
 * 我的测评列表获取
 */
class MyEvaluationListLoader(private val questionType: Int) {
    /**
     * The user id is read when load runs; an exception is printed and becomes a
     * RespDataJavaBeanError carrying the localized failure text.
     */
    suspend fun load(): RespDataJavaBean<List<EvaluationItemEntity>> {
        return try {
            ServiceFactory.create(EvaluationApi::class.java).getMyEvaluationList(UserInfo.userId().get(), questionType)
        } catch (e: Exception) {
            e.printStackTrace()
            RespDataJavaBeanError(
                AppGlobals.getApp()
                    .getString(R.string.al_my_evaluation_list_query_failed)
            )
        }
    }
}
