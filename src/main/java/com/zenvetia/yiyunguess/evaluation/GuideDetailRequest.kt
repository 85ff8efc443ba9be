package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import account.UserInfo

/**
 * The question type goes first, then the user id, then the evaluation id. Failures return code
 * 50000.
 */
suspend fun guideDetailRequest(psyId: Int, questionType: Int) = try {

    ServiceFactory.create(EvaluationApi::class.java).getGuideDetail(questionType, UserInfo.userId().get(), psyId)

} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_query_guide_failed), null)
}
