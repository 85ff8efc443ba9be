package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import account.UserInfo

/**
 * familyMemberId may be null and is passed through unchanged. Any exception yields code 50000 with the
 * result-failed message.
 */
suspend fun evaluationResultRequest(orderNo: String, psyId: Int, familyMemberId: Int?) = try {

    ServiceFactory.create(EvaluationApi::class.java).getEvaluationResult(psyId, UserInfo.userId().get(), familyMemberId, orderNo)

} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_evaluation_result_failed), null)
}
