/*
 * Drives a screen that adds, edits and lists member entries through ApiService and exposes the
 * results as LiveData. Each public action launches a coroutine in viewModelScope and builds a JSON
 * body. It then calls a private suspend helper that switches to the IO dispatcher, creates the
 * service through ServiceFactory, and turns any thrown exception into an error response object.
 * Back on the main thread, a successful response is written to one of three LiveData holders, and
 * a failure shows a toast. Adding and updating both publish into the same memberInfo holder, so an
 * observer sees whichever of them finished last.
 */
package com.zenvetia.yiyunguess.evaluation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity
import com.zenvetia.yiyunguess.evaluation.entity.MemberType
import network.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.BrandInfo
import account.UserInfo

class MembersModel(application: Application) : AndroidViewModel(application) {
    /**
     * After a successful add, this holds the server's returned entity; after a successful update,
     * it holds the caller's own infoBean. It never changes on failure.
     */
    private val memberInfo = MutableLiveData<FamilyMemberEntity>()
    private val memberTypes = MutableLiveData<List<MemberType>>()
    private val memberList = MutableLiveData<List<FamilyMemberEntity>>()
    /**
     * The userId and brandId come from the global account state rather than from infoBean, and the
     * birth date is sent from updateBirthDay.
     */
    fun addMember(infoBean: FamilyMemberEntity) {
        viewModelScope.launch {
            try {
                val jsonObject = JsonObject().apply {
                    addProperty("userId", UserInfo.userId().get())
                    addProperty("name", infoBean.name)
                    addProperty("memberType", infoBean.memberType)
                    addProperty("gender", infoBean.gender)
                    addProperty("birth", infoBean.updateBirthDay)
                    addProperty("height", infoBean.height)
                    addProperty("weight", infoBean.weight)
                    addProperty("brandId", BrandInfo.brand().id)
                    addProperty("sport", infoBean.sport)
                }
                val resp = addMemberReq(jsonObject)
                if (resp.isSuccess) {
                    // Setting value directly is allowed here because viewModelScope resumes on the
                    // main dispatcher after withContext returns.
                    memberInfo.value = resp.value
                } else {
                    // The server's own msg is shown here, unlike the list and type loaders, which
                    // show a fixed string resource.
                    ToastUtils.show(getApplication(),resp.msg)
                }
            } catch (e: Exception) {
                // This catch only sees failures outside the request itself, such as building the
                // body or reading the result, because the helper already converts request
                // exceptions into an error response.
                e.printStackTrace()
                ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_Interface_exception))
            }
        }
    }
    /**
     * Runs the call on IO. Any exception becomes a RespDataJavaBeanError carrying the cause, so
     * the caller always gets a response object whose isSuccess decides the branch.
     */
    private suspend fun addMemberReq(jsonObject: JsonObject): RespDataJavaBean<FamilyMemberEntity> {
        return withContext(Dispatchers.IO) {
            try {
                val service = ServiceFactory.create(ApiService::class.java)
                service.addMember(jsonObject)
            } catch (e: Exception) {
                RespDataJavaBeanError("网络请求异常",e)
            }
        }
    }
    fun getMemberInfo(): LiveData<FamilyMemberEntity> = memberInfo
    fun getMemberListLiveData(): LiveData<List<FamilyMemberEntity>> = memberList

    /**
     * Besides userId and brandId, the request also sends the current avatar as "photo". A failed
     * response leaves the previous list in memberList.
     */
    fun getMemberList() {
        viewModelScope.launch {
            try {
                val jsonObject = JsonObject().apply {
                    addProperty("userId", UserInfo.userId().get())
                    addProperty("brandId", BrandInfo.brand().id)
                    addProperty("photo", UserInfo.avatar().get())
                }

                val resp = getMemberListReq(jsonObject)
                if (resp.isSuccess) {
                    memberList.value = resp.value
                } else {
                    ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_interface_failed))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_interface_exception))
            }
        }
    }
    /**
     * This follows the same IO-and-convert pattern as addMemberReq, but its error message comes
     * from a string resource.
     */
    private suspend fun getMemberListReq(jsonObject: JsonObject): RespDataJavaBean<List<FamilyMemberEntity>> {
        return withContext(Dispatchers.IO) {
            try {
                val service = ServiceFactory.create(ApiService::class.java)
                service.getMemberList(jsonObject)
            } catch (e: Exception) {
                RespDataJavaBeanError<List<FamilyMemberEntity>>(AppGlobals.getApp().getString(R.string.bf_network_error),e)
            }
        }
    }
    fun getMemberTypes(): LiveData<List<MemberType>> = memberTypes

    /**
     * The request takes no body. The types are fetched once per call, and the result replaces the
     * whole list in memberTypes.
     */
    fun getMemberTypeList() {
        viewModelScope.launch {
            try {
                val resp = getMemberTypeListReq()
                if (resp.isSuccess) {
                    memberTypes.value = resp.value
                } else {
                    ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_interface_failed))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_interface_exception))
            }
        }
    }
    private suspend fun getMemberTypeListReq(): RespDataJavaBean<List<MemberType>> {
        return withContext(Dispatchers.IO) {
            try {
                val service = ServiceFactory.create(ApiService::class.java)
                service.getMemberTypeList()
            } catch (e: Exception) {
                RespDataJavaBeanError<List<MemberType>>(AppGlobals.getApp().getString(R.string.bf_network_error),e)
            }
        }
    }
    /**
     * The member is identified by infoBean.id sent as "memberId". Unlike addMember, no userId or
     * brandId is sent.
     */
    fun updateMember(infoBean: FamilyMemberEntity){
        viewModelScope.launch {
            try {
                val jsonObject = JsonObject().apply {
                    addProperty("memberId", infoBean.id)
                    addProperty("name", infoBean.name)
                    addProperty("memberType", infoBean.memberType)
                    addProperty("gender", infoBean.gender)
                    addProperty("birth",infoBean.updateBirthDay)
                    addProperty("height", infoBean.height)
                    addProperty("weight", infoBean.weight)
                    addProperty("sport", infoBean.sport)
                }
                val resp = updateMemberReq(jsonObject)
                if (resp.isSuccess) {
                    // The update response is a plain JSON object with no entity, so the local
                    // infoBean is published unchanged as the new state.
                    memberInfo.value = infoBean
                } else {
                    // This branch reads error rather than msg, because the response type here is
                    // RespDataJsonObj instead of RespDataJavaBean.
                    ToastUtils.show(getApplication(),resp.error)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(getApplication(),AppGlobals.getApp().getString(R.string.al_Interface_exception))
            }
        }
    }
    /**
     * Request exceptions become a RespDataJsonObjError, so updateMember's isSuccess check covers
     * network failures as well as server rejections.
     */
    private suspend fun updateMemberReq(jsonObject: JsonObject): RespDataJsonObj {
        return withContext(Dispatchers.IO) {
            try {
                val service = ServiceFactory.create(ApiService::class.java)
                service.updateMember(jsonObject)
            } catch (e: Exception) {
                RespDataJsonObjError(AppGlobals.getApp().getString(R.string.bf_network_error),e)
            }
        }
    }
}
