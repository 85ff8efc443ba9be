/*
 * Fetches a short list from the recommend endpoint for a question type and psyId. Failures are
 * turned into a response with code 50000, a localized message and null data.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationListEntity
import network.ServiceFactory
import account.BrandInfo
import account.UserInfo

/**
 * 为你推荐列表获取
 */
class RecommendListLoader(private val questionType: Int, private val psyId:Int) {
    suspend fun load(): RespDataJavaBean<EvaluationListEntity> {
        return try {
            // Only questionType and psyId come from the constructor. The literals 1 and 4 are
            // fixed, and the user and brand ids are read at call time.
            ServiceFactory.create(EvaluationApi::class.java).getRecommendList(
                UserInfo.userId().get(),
                questionType,
                1, 4,
                psyId,
                BrandInfo.brand().id
            )
        } catch (e: Exception) {
            e.printStackTrace()
            RespDataJavaBean(
                50000,
                AppGlobals.getApp()
                    .getString(R.string.al_evaluation_result_more_list_failed),
                null
            )
        }
    }
}
