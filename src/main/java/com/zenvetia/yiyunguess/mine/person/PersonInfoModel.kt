/*
 * Backs the personal-info screen: it exposes cached profile values (avatar URL, gender text) and
 * runs the bindWx and avatar-upload flows in viewModelScope. Network calls go through
 * IO-dispatched wrappers that turn any exception into an error bean, so callers branch on
 * isSuccess instead of catching. Only after the server confirms a change does the code update the
 * UserInfo cache and then the matching LiveData. updateUserInfo builds a partial profile body that
 * postUserInfo sends, and uploadAvatar chains a file upload into it.
 */
package com.zenvetia.yiyunguess.mine.person

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.ImageUpload
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataGsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataGsonObjError
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.utils.ToastUtils

import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes

import network.ServiceFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import account.UserInfo

class PersonInfoModel(application: Application) : AndroidViewModel(application) {

    val api = ServiceFactory.instance.create(UserInfoApi::class.java)

    /**
     * Starts with no value and is only ever posted true, once a bind request succeeds.
     */
    private val _bindSuccess = MutableLiveData<Boolean>()
    val bindSuccess: LiveData<Boolean> = _bindSuccess

    /**
     * Seeded from the cache when the model is built; afterwards only a confirmed avatar upload
     * changes it.
     */
    private val _avatarUrl = MutableLiveData(UserInfo.avatar().get())
    val avatarUrl: LiveData<String?> = _avatarUrl

    /**
     * The application context is used so string lookups do not hold on to an activity.
     */
    private val appContext:Context = getApplication<Application>()
    private val loading = MutableLiveData(false)
    private val nickName = MutableLiveData( UserInfo.nickName().get() )
    private val bindState = MutableLiveData<Boolean>()

    /**
     * 性别 1男 2女
     */
    fun getSexText():String {
         // Any gender value other than 1 or 2, including an unset one, yields an empty string.
         return when(UserInfo.gender().get()){
            1-> appContext.getString(StringRes.option_menu_man_text)
            2-> appContext.getString(StringRes.option_menu_woman_text)
            else-> ""
        }
    }

    private suspend fun bindWxRequest(params: JSONObject): RespDataGsonObj {
        // Runs the request off the main thread; a thrown exception becomes a RespDataGsonObjError
        // holding the message and cause, so bindWx sees a failed bean rather than an exception.
        return withContext(Dispatchers.IO){
            try {
                api.bindWx(params)
            }catch (e:Exception){
                RespDataGsonObjError("网络请求异常",e)
            }
        }
    }

    /**
     * Sends the given code with the cached user id and bind type; the outcome is reported only
     * through a toast or bindSuccess.
     */
    fun bindWx(code:String) {
        viewModelScope.launch {

            try {

                val jsonObject = JSONObject().apply {
                    put("userId",UserInfo.userId().get())
                    put("code",code)
                    put("userBindType",UserInfo.userBindType().get())
                }
                val rspBean = bindWxRequest(jsonObject)
                // A failed answer shows the server message and stops, leaving the bound state
                // unchanged.
                if (!rspBean.isSuccess){
                    ToastUtils.show(getApplication(),rspBean.msg)
                    return@launch
                }

                // The cached bind state (a bind type other than 1, phone only) is set before
                // observers are notified, so they read the new state.
                UserInfo.userBindType().set(0)
                _bindSuccess.postValue(true)

            }catch (e:Exception){
                // Catches failures thrown outside the request wrapper, such as building the JSON
                // body, and shows a generic failure toast.
                e.printStackTrace()
                ToastUtils.show(getApplication(), "绑定失败")
            }

        }
    }


    suspend fun postUserInfo(body: JsonObject): RespDataJavaBean<Boolean> {
        // Like bindWxRequest, this folds any exception into an error bean, so updateUserInfo never
        // throws for a network failure.
        return withContext(Dispatchers.IO){
            try {
               ServiceFactory.instance.create(UserInfoApi::class.java).updateUserInfo(body)
            }catch (e:Exception){
                e.printStackTrace()
                RespDataJavaBeanError("网络请求异常",e)
            }
        }
    }

    /**
     * Only the fields passed in are sent, so the body is a partial update. Null or empty strings
     * are left out, and gender is left out only when null. For example, updateUserInfo(headImgUrl
     * = "u") sends {"headImgUrl":"u"}, and a call with no arguments sends {}.
     */
    suspend fun updateUserInfo(
        nickName: String? = null,
        gender: Int? = null,
        headImgUrl: String? = null,
        birthday: String? = null): RespDataJavaBean<Boolean> {
        val obj = JsonObject()

        if (birthday.isNullOrEmpty().not()) obj.addProperty("birthday", birthday)
        if (headImgUrl.isNullOrEmpty().not()) obj.addProperty("headImgUrl", headImgUrl)
        if (gender != null) obj.addProperty("gender", gender)
        if (nickName.isNullOrEmpty().not()) obj.addProperty("nickName", nickName)

        return postUserInfo(obj)

    }

    /**
     * 上传用户头像
     */
    fun uploadAvatar(filePath:String) {
        viewModelScope.launch {
            try {

                val obj = ImageBean(path = filePath)
                val responseBody = ImageUpload.upload(obj)
                // The upload counts as failed unless it reports success and its data is non-null.
                if (!responseBody.isSuccessDataNotNull) {
                    ToastUtils.show(getApplication(), "上传失败")
                    return@launch
                }
                // A missing data object or URL ends the flow without a toast, and nothing is
                // cached.
                val data = responseBody.data ?: return@launch
                val imageUrl = data.url ?: return@launch

                // The cache is written only once the profile update succeeds. The coroutine resumes
                // on viewModelScope's main dispatcher after the update, so setting value directly is
                // allowed.
                if (!updateUserInfo(headImgUrl = imageUrl).isSuccess) {
                    ToastUtils.show(getApplication(), "上传失败")
                    return@launch
                }
                UserInfo.avatar().set(imageUrl)
                _avatarUrl.value = imageUrl

                ToastUtils.show(getApplication(), "上传成功")

            } catch (e: Exception) {
                // Any exception in the chain shows the failure toast and leaves the cached avatar
                // unchanged.
                ToastUtils.show(getApplication(), "上传失败")
            }

        }
    }

}
