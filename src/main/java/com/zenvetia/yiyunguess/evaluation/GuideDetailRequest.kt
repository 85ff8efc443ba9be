package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import account.UserInfo

/**
 * The family id goes first, then the user id, then the top question id. Failures return code
 * 50000.
 */
suspend fun guideDetailRequest(currentTopQuestionId: Int, currentSelFamilyId: Int) = try {

    ServiceFactory.create(EvaluationApi::class.java).getGuideDetail(currentSelFamilyId, UserInfo.userId().get(), currentTopQuestionId)

} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_query_guide_failed), null)
}
