/*
 * Builds the body for EvaluationApi.saveAnswer from the evaluation, the current user id and the
 * chosen options, and posts it. Any exception becomes a RespDataJsonObjError carrying a localized
 * message, so callers check the response instead of catching.
 */
package com.zenvetia.yiyunguess.evaluation

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.OptionEntity
import network.ServiceFactory
import account.UserInfo

/**
 * Saves the chosen options of one question (all carry its questionId); isEnd marks the last answer,
 * after which the server scores the evaluation. Never throws.
 */
suspend fun saveAnswerRequest(item: EvaluationItemEntity, isEnd: Boolean, options: MutableList<OptionEntity>): RespDataJsonObj = try {
    val jsonObject = JsonObject().apply {
        addProperty("userId", UserInfo.userId().get())
        addProperty("psyId", item.id ?: 0)
        // selectMemberId is 0 when no member was chosen.
        addProperty("familyMemberId", item.selectMemberId)
        addProperty("orderNo", item.orderId ?: "")
        // Taken from the first option; with no options the property is added as JSON null.
        addProperty("questionId", options.firstOrNull()?.questionId)
        // Example: options with ids 4 and 9 send "4,9"; no options send "".
        addProperty("optionIds", options.joinToString(",") { it.id.toString() })
        addProperty("isEnd", isEnd)
    }
    ServiceFactory.create(EvaluationApi::class.java).saveAnswer(jsonObject)
} catch (e: Exception) {
    RespDataJsonObjError(AppGlobals.getApp().getString(R.string.al_save_answer_failed), e)
}
