/*
 * Fetches the score ranges for one evaluation and passes them to a callback instead of returning
 * them.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultScoreEntity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import network.ServiceFactory

suspend fun scoreRangeCallbackJob(psyId: Int, callBack: (List<EvaluationResultScoreEntity?>?) -> Unit) {
    // The request runs on Dispatchers.IO. A thrown exception becomes a failed bean, so
    // the callback still runs.
    val value: RespDataJavaBean<List<EvaluationResultScoreEntity?>?> = withContext(Dispatchers.IO) {
        try {

            ServiceFactory.create(EvaluationApi::class.java).getEvaluationResultScoreRange(psyId)

        } catch (e: Exception) {
            e.printStackTrace()
            RespDataJavaBean(50000, AppGlobals.getApp().getString(R.string.al_evaluation_result_score_failed), null)
        }
    }

    // Only a successful bean passes its list on. A server-side failure and a caught exception both
    // reach the callback as null, so the caller cannot tell them apart. The callback runs in the
    // caller's context.
    callBack.invoke(if (value.isSuccess) value.value else null)
}
