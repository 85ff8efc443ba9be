/*
 * Loads one page of the evaluation list, reading the page number and page size from the shared
 * view model on every call. The caller must therefore set the view model's page before calling
 * load.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationListEntity
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

/**
 * 测评列表获取
 */
class EvaluationListLoader(private val questionType: Int, private val viewModel: HealthEvaluationViewModel) {
    /**
     * Paging is read when load runs, not at construction, so one loader can serve successive
     * pages. A thrown exception is printed and wrapped in RespDataJavaBeanError with a localized
     * message.
     */
    suspend fun load(): RespDataJavaBean<EvaluationListEntity> {
        return try {
            ServiceFactory.create(EvaluationApi::class.java).getEvaluationList(
                UserInfo.userId().get(),
                questionType,
                1, viewModel.page, viewModel.pageSize,
                BrandInfo.brand().id
            )
        } catch (e: Exception) {
            e.printStackTrace()
            RespDataJavaBeanError(
                AppGlobals.getApp()
                    .getString(R.string.al_evaluation_list_query_failed)
            )
        }
    }
}
