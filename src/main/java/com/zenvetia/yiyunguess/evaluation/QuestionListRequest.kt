package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import account.UserInfo

/**
 * The call takes the evaluation id, current user id, family member id, order number and sku id, in
 * that order. Any exception returns code 50000.
 */
suspend fun questionListRequest(psyId: Int, familyMemberId: Int, orderNo: String, skuId: Int) = try {

    ServiceFactory.create(EvaluationApi::class.java).getQuestionList(psyId, UserInfo.userId().get(), familyMemberId, orderNo, skuId)

} catch (e: Exception) {
    e.printStackTrace()
    RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_evaluation_info_failed), null)
}
