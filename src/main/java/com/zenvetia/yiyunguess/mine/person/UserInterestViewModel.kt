package com.zenvetia.yiyunguess.mine.person

import account.UserInfo
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ServiceFactory

/** The user's profile choices kept on the server; a saved gender is kept in UserInfo too. */
object UserInterestViewModel {
    suspend fun updateUserInterest(sex: Int) = withContext(Dispatchers.IO) {
        runCatching {
            val body = JsonObject().apply { addProperty("gender", sex) }
            if (ServiceFactory.create(UserInfoApi::class.java).updateUserInfo(body).isSuccess) UserInfo.gender().set(sex)
        }
    }
}
