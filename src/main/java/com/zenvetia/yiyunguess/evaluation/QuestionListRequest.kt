package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import account.UserInfo

/**
 * The call takes the family id, current user id, custom id, order number and top question id, in
 * that order. Any exception returns code 50000.
 */
suspend fun questionListRequest(currentSelFamilyId: Int, currentSelCustomId: Int, orderNo: String, currentQuestionTopId: Int) = try {

    ServiceFactory.create(EvaluationApi::class.java).getQuestionList(currentSelFamilyId, UserInfo.userId().get(), currentSelCustomId, orderNo, currentQuestionTopId)

} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_evaluation_info_failed), null)
}
