/*
 * Loads the complaint list and submits complaints through ComplaintApi, running each request on
 * the IO dispatcher inside viewModelScope and posting the outcome to a SingleLiveData. Exceptions
 * are caught and turned into an error bean, so observers get null or false instead of a crash.
 */
package com.zenvetia.yiyunguess.mine.complaint

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.utils.SingleLiveData
import network.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import account.UserInfo

class LivePlayViewModel : ViewModel() {

    /**
     * After a failed load this holds null. A successful load posts response.value unchanged.
     */
    private val complaintList = SingleLiveData<List<ComplaintItemEntity>?>()
    fun getComplaintList(): LiveData<List<ComplaintItemEntity>?> = complaintList

    fun loadComplaintList() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    ServiceFactory.instance
                        .create(ComplaintApi::class.java)
                        .fetchComplaintList(JSONObject())
                } catch (e: Exception) {
                    // With the error bean, the coroutine keeps running and the isSuccess check
                    // below picks the outcome.
                    RespDataJavaBeanError<List<ComplaintItemEntity>>()
                }
            }
            if (response.isSuccess) {
                complaintList.value = response.value
            } else {
                complaintList.value = null
            }
        }
    }

    private val submitResult = SingleLiveData<Boolean>()
    fun getSubmitResult(): LiveData<Boolean> = submitResult

    fun submitComplaint(problemId: Int, content: String, complaintType: String, consultId:Int) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    val paramJson = JSONObject().apply {
                        // The request body is built inside the try, so an exception while reading
                        // or converting the user fields gives a failed submit and no request is
                        // sent.
                        put("userId", UserInfo.userId().get().toInt())
                        put("nickName", UserInfo.nickName().get())
                        put("mobile", UserInfo.phone().get())
                        put("problemId", problemId)
                        put("content", content)
                        put("complaintType", complaintType)
                        // The consultId argument goes out under the liveId key.
                        put("liveId", consultId)
                    }
                    ServiceFactory.instance
                        .create(ComplaintApi::class.java)
                        .saveComplaint(paramJson)
                } catch (e: Exception) {
                    RespDataJavaBeanError<Boolean>()
                }
            }
            if (response.isSuccess) {
                // A successful response whose value is null or false still posts false, so true
                // only appears when the server returns true.
                submitResult.setValue(response.value == true)
            } else {
                submitResult.setValue(false)
            }
        }
    }
}
