/*
 * Fetches the detail of one evaluation for the current user and brand, and turns any thrown
 * exception into a response object, so callers always get a result they can inspect instead of
 * catching.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationDetailEntity
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

/**
 * 测评详情
 */
class DetailLoader(
    private val psyId: Int,
    private val questionType: Int,
    private val productId: Int
) {
    /**
     * The three constructor ids are combined with the user id and brand id, which are read each
     * time load runs; on failure the result carries code 50000, a localized message and null data.
     */
    suspend fun load(): RespDataJavaBean<EvaluationDetailEntity> {
        return try {
            ServiceFactory.create(EvaluationApi::class.java).getEvaluationDetail(
                psyId, UserInfo.userId().get(),
                questionType,productId,BrandInfo.brand().id
            )
        } catch (e: Exception) {
            e.printStackTrace()
            RespDataJavaBean(
                50000,
                AppGlobals.getApp()
                    .getString(R.string.al_evaluation_detail_failed),
                null
            )
        }
    }
}
