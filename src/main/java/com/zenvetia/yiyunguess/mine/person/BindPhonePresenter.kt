/*
 * Drives the bind-phone screen. sendSmsCode and bindPhone both go through request, which builds
 * one JSON body and calls UserInfoApi on the IO dispatcher. It then reports back to BindPhoneView
 * on the main thread through MainScope.
 */
package com.zenvetia.yiyunguess.mine.person

import account.UserInfo
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ServiceFactory
import country.CountrySettings

/**
 * Sends the SMS code and binds the phone, with the country code of the abroad switch (86 when it is
 * off); a bound phone is kept in UserInfo.
 */
class BindPhonePresenter(private val view: BindPhoneView) {
    private val scope = MainScope()

    fun sendSmsCode(phone: String) = request(phone, null) { view.onSmsSent() }

    fun bindPhone(phone: String, code: String) = request(phone, code) {
        UserInfo.phone().set(phone)
        UserInfo.nationalCode().set(nationalCode())
        view.onBindSuccess()
    }

    /**
     * With the abroad switch on, the code is the second comma-separated field of phoneCodeStore's
     * value. It is read again on success, when bindPhone stores it.
     */
    private fun nationalCode() =
        if (CountrySettings.abroadSwitch.isOn) CountrySettings.phoneCodeStore.value.split(",")[1] else "86"

    private fun request(phone: String, code: String?, onSuccess: () -> Unit) {
        val body = JsonObject().apply {
            addProperty("userId", UserInfo.userId().get())
            addProperty("phone", phone)
            addProperty("nationalCode", nationalCode())
            // Only a bind carries the code, and a null code is also what picks sendSmsCode over
            // bindPhone below.
            code?.let { addProperty("code", it) }
        }
        scope.launch {
            val resp: RespDataJavaBean<Boolean> = withContext(Dispatchers.IO) {
                try {
                    val api = ServiceFactory.create(UserInfoApi::class.java)
                    if (code == null) api.sendSmsCode(body) else api.bindPhone(body)
                } catch (e: Exception) {
                    // Any thrown exception becomes an error response, so the view hears back
                    // through either onSuccess or showError.
                    RespDataJavaBeanError("网络请求异常", e)
                }
            }
            if (resp.isSuccess) onSuccess() else view.showError(resp.error)
        }
    }
}
