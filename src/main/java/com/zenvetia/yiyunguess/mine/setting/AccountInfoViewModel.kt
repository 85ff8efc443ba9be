/*
 * Sends the log-off request for the current user and reports the outcome through a LiveData.
 * userLogOff runs the network call on the IO dispatcher inside viewModelScope. It turns any thrown
 * exception into an error bean, then writes the bean's success flag to logOffResult on the main
 * thread, where observers react to it.
 */
package com.zenvetia.yiyunguess.mine.setting

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ServiceFactory
import org.json.JSONObject
import account.UserInfo

class AccountInfoViewModel(application: Application) : AndroidViewModel(application) {
    private val pendingState = MutableLiveData<Boolean>()

    private val logOffResult = MutableLiveData<Boolean>()

    private val successState = MutableLiveData<Boolean>()

    private val errorState = MutableLiveData<Boolean>()

    private val confirmState = MutableLiveData<Boolean>()

    private val messageText = MutableLiveData<String>()

    /**
     * Exposes the mutable field as read-only LiveData, so only this class can set results.
     */
    fun getLogOffResult(): LiveData<Boolean> {
        return logOffResult
    }

    fun userLogOff() {
        viewModelScope.launch {
            // The request runs off the main thread, but the assignment below happens back on the
            // main dispatcher, where setting a LiveData value directly is allowed.
            val resultBean = withContext(Dispatchers.IO) {
                try {
                    val param = JSONObject()
                    param.put("userId", UserInfo.userId().get())
                    val serviceApi = ServiceFactory.create(AccountApi::class.java)
                    serviceApi.logOff(param)
                } catch (e: Exception) {
                    // Catching here means a network or build failure still yields a bean, so
                    // observers get false instead of the coroutine failing.
                    RespDataJavaBeanError<Boolean>("用户注销失败")
                }
            }
            // Only a successful answer (RespDataJavaBean's rule) counts. Every other outcome posts
            // false.
            logOffResult.value = resultBean.isSuccess
        }
    }


}
