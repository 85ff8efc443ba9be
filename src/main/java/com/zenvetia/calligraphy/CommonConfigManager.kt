/*
 * Syncs the signed-in user's profile and the app's server-side settings into the local UserInfo
 * and AppConfig stores. getConfigNeedUserId drives the user path: it refreshes the daily user
 * info, stops if no user id is stored, then fetches mall id, permissions, VIP levels and station
 * VIP together. getParamsFromServer fetches the TASK_LIST parameters, caches them and copies known
 * flags into AppConfig. One of those flags, defaultBrand, resolves apiMallBrandId, which the mall
 * and VIP fetches require unless forced. Most request methods switch to Dispatchers.IO and turn
 * exceptions into error responses carrying the network-error string.
 */
package com.zenvetia.calligraphy

import android.content.Context
import android.os.Build
import clock.ServerClock
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.net.retrofit.bean.RespBase
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObj
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.calligraphy.net.retrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.user.DailyUserInfo
import com.zenvetia.calligraphy.user.UserVipWrap
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.ParamsCache
import com.zenvetia.calligraphy.utils.PhoneUtils
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.calligraphy.utils.NetworkUtils
import testswitch.ModifyType as TestFeature
import env.AppEnv
import env.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import network.ServiceFactory
import prefs.AppConfig
import prefs.Preferences
import account.UserInfo

object CommonConfigManager {

    // 保存用户信息
    private fun saveUserInfo(userInfo: DailyUserInfo) {
        // The synced flag is set before any field is read, so it becomes true even when every
        // field is null; getBfUserId then skips later refreshes unless forced or extUserId is
        // still 0.
        AppConfig.userInfoSynced().set(true)
        userInfo.headImgUrl?.let { UserInfo.avatar().set(it) }
        userInfo.userId?.let { UserInfo.userId().set(it.toInt()) }
        userInfo.extUserId?.let { UserInfo.extUserId().set(it.toInt()) }
        userInfo.userName?.let { UserInfo.userName().set(it) }
        userInfo.nickName?.let { UserInfo.nickName().set(it) }
        userInfo.wechatBindStatus?.let { UserInfo.wechatBindStatus().set(it) }
        userInfo.gender?.let { UserInfo.gender().set(it.toInt()) }
        // Only a positive birthday is formatted; null or 0 leaves the stored birthday unchanged,
        // and a null format result is stored as an empty string.
        if (userInfo.birthday != null && userInfo.birthday!! > 0) {
            UserInfo.birthday().set(TimeUtils.formatDate(userInfo.birthday) ?: "")
        }
        // Both phone fields pass through PhoneUtils.decode before storage, so the stored values
        // are the decoded form, not the raw response.
        userInfo.phone?.let { UserInfo.phone().set(PhoneUtils.decode(it)) }
        userInfo.loginPhone?.let { UserInfo.loginPhone().set(PhoneUtils.decode(it)) }
        userInfo.nationalCode?.let { UserInfo.nationalCode().set(it) }
        userInfo.userToken?.let { UserInfo.userToken().set(it) }
        userInfo.userBindType?.let { UserInfo.userBindType().set(it.toInt()) }
    }

    // 取App二维码
    suspend fun getAppQrCode(): RespDataJavaBean<JsonObject> {
        // result is only null until the try assigns it or the catch replaces it with an error, so
        // the later non-null assertion always holds.
        return withContext(Dispatchers.IO) {
            var result: RespDataJavaBean<JsonObject>? = null
            try {
                val params = JsonObject()
                params.addProperty("keyName", "APP_QR_CODE")
                result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getAppQrCode(params)
                // The QR URL is stored only on success with a qrCodeUrl key; the full response is
                // returned either way.
                if (result.isSuccess && result.value != null) {
                    if (result.value!!.has("qrCodeUrl")) {
                        AppConfig.appQrCodeUrl()
                            .set(result.value!!["qrCodeUrl"].asString)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result = RespDataJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error)
                )
            }
            result!!
        }
    }

    // 获取bfUserId
    // isForce 强制重取数据
    suspend fun getBfUserId(isForce: Boolean) {
        withContext(Dispatchers.IO) {

            // Fetches when forced, when extUserId is 0, or when no sync has happened yet; for
            // example, isForce false, extUserId 0 and synced true still fetches.
            if (isForce || UserInfo.extUserId().get() == 0 || !AppConfig.userInfoSynced().get()) {
                val result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getDailyUserInfo()

                // Nothing is stored on failure, and exceptions from the request are not caught
                // here, so they reach the caller.
                if (result.isSuccessDataNotNull) {
                    saveUserInfo(result.data!!)
                }
            }
        }
    }

    /**
     * 初始化参数
     * 依赖接口：getBfUserId；
     *
     * isForce 强制重取数据
     */
    suspend fun getConfigNeedUserId(isForce: Boolean): Boolean {
        // With the test switch on, the daily user info is not refreshed and whatever userId is
        // already stored is used.
        val isTest = OnlyForTestActivity.isEnabled(TestFeature.MODIFY_USER_ID)
        if (!isTest) {
            // 获取基础数据
            supervisorScope {
                launch { getBfUserId(isForce) }
            }
        }

        // Without a positive userId none of the dependent fetches run and false is returned.
        if (UserInfo.userId().get() <= 0) {
            return false
        }
        // The four fetches run concurrently and awaitAll waits for all of them before true is
        // returned; their results are discarded because each one writes its own store.
        supervisorScope {
            arrayListOf(
                async {  // 获取mall Id
                    getMallUserId(isForce)
                },

                async {  // 获取用户权限
                    getUserPermission()
                },

                async {  // 获取vip级别信息
                    getUserVips(isForce)
                },

                async {  // 获取益云vip信息
                    getYiYunVip(isForce)
                },
            ).awaitAll()
        }

        return true
    }

    // 获取mall id
    // isForce 强制重取数据
    suspend fun getMallUserId(isForce: Boolean) {

        // Reads as isForce || (userId > 0 && apiMallBrandId > 0); for example, isForce false,
        // userId 12 and brand id 0 skips the request.
        if (isForce || UserInfo.userId().get() > 0 && AppConfig.apiMallBrandId().get() > 0) {
            val result = getIMallUserId()

            // Success is judged by the literal code 20000 rather than isSuccess, and a missing
            // userId in the body is stored as 0 by optInt.
            if (result.code == 20000 && result.value != null) {
                UserInfo.mallUserId().set(result.value!!.optInt("userId"))
            }
        }
    }

    // 获取mall id
    private suspend fun getIMallUserId(): RespDataJsonObj {
        return withContext(Dispatchers.IO) {
            val params = JsonObject().apply {
                addProperty("brandId", AppConfig.apiMallBrandId().get())
                addProperty("phone", UserInfo.phone().get())
                addProperty(
                    "nickName",
                    UserInfo.nickName().get()
                        .run {
                            // An empty nickname is replaced with the fixed default name before
                            // sending.
                            if (isNotEmpty()) this else "APP用户"
                        })
                addProperty("appId", "APP")
                addProperty("sdkUserId", UserInfo.userId().get())
                // sourceCode combines the fixed prefix with the build channel, e.g. channel "xyz"
                // gives "APP_xyz".
                addProperty("sourceCode", "APP_" + AppEnv.getChannel())
            }

            try {
                ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getIMallUserId(params)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJsonObjError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error)
                )
            }
        }
    }

    suspend fun getPaintingParams(): RespBase<JsonObject> {
        return withContext(Dispatchers.IO) {
            try {
                var params = JsonObject();
                params.addProperty("keyName", "TASK_LIST")
                val result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getPaintingParams(params)
                // On success the response itself is returned, so callers see a non-null value only
                // when isSuccess holds; every other case becomes the same network-error response.
                if (result.isSuccess && result.value != null) {
                    result
                } else {
                    RespJavaBeanError(
                        AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                RespJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error)
                )
            }
        }
    }

    suspend fun getParamsFromServer() {
        withContext(Dispatchers.IO) {
            try {
                val result = getPaintingParams()
                // Failures leave the cache and every AppConfig field untouched.
                if (!result.isSuccess || result.value == null) {
                    return@withContext
                }
                val json = result.value!!

                // 写入本地
                ParamsCache.saveParams(json)

                // 写入有关字段
                if (json.has("showMall")) {
                    AppConfig.showMall().set(json["showMall"].asInt == 1)
                }
                if (json.has("screenRecord")) {
                    // screenRecord is stored as true when the server sends 0 and false for any
                    // other number.
                    AppConfig.screenRecord().set(json["screenRecord"].asInt == 0)
                }
                if (json.has("guideEnabled")) {
                    AppConfig.guideEnabled().set(json["guideEnabled"].asInt == 1)
                }
                if (json.has("contactEnabled")) {
                    AppConfig.contactEnabled().set(json["contactEnabled"].asInt == 1)
                }
                // The brand lookup is a second request inside the same try; if it or any asInt
                // parse throws, the fields checked after it (openMiniApp through myPageContact)
                // are not written for this call.
                if (json.has("defaultBrand")) {
                    var defaultBrand = json["defaultBrand"].asInt
                    AppConfig.defaultBrandId().set(defaultBrand)
                    val result = ServiceFactory.instance
                        .create(CommonApi::class.java)
                        .getMallBrandId(defaultBrand)
                    // apiMallBrandId changes only when the lookup succeeds, so a failed lookup
                    // keeps the previous brand id while defaultBrandId is already updated.
                    if (result.isSuccess && result.data != null) {
                        AppConfig.apiMallBrandId()
                            .set(result.data!!.toInt())
                    }
                }
                if (json.has("openMiniApp")) {
                    AppConfig.openMiniApp().set(json["openMiniApp"].asInt == 1)
                }
                if (json.has("specialHost")) {
                    AppConfig.specialHost().set(json["specialHost"].asString)
                }
                if (json.has("normalHomeWorkEnabled")) {
                    AppConfig.normalHomeWorkEnabled().set(json["normalHomeWorkEnabled"].asInt)
                }
                if (json.has("normalHomeWorkSku")) {
                    val skuStr = json["normalHomeWorkSku"].asString
                    // The comma list becomes a set, so "a,b,a" is stored as {a, b}; an empty
                    // string yields a set holding one empty string.
                    AppConfig.normalHomeWorkSku().set(skuStr.split(",").toSet())
                }
                if (json.has("myPageContact")) {
                    AppConfig.myPageContact().set(json["myPageContact"].asInt == 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取益云vip信息
     */
    suspend fun getStationUserVips(params: JsonObject): RespDataJavaBean<UserVip> {
        return withContext(Dispatchers.IO) {
            try {
                val result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getStationUserVips(params)
                result
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is passed into the error response along with the network-error
                // message.
                RespDataJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error),
                    e
                )
            }
        }
    }

    // 取权限
    suspend fun getUserPermission(): RespDataJavaBean<List<Int>> {
        return withContext(Dispatchers.IO) {
            var result: RespDataJavaBean<List<Int>>? = null
            try {
                result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getUserPermission()

                // Permissions are stored only when the call succeeds with data; failure keeps the
                // old list.
                if (result!!.isSuccessDataNotNull) {
                    UserInfo.userPermissions().set(result.data!!)
                }
            } catch (e: Exception) {
                // This error response is built without a message or exception, and the stack trace
                // is not printed.
                result = RespDataJavaBeanError()
            }

            result!!
        }
    }

    suspend fun getUserVips(params: JsonObject): RespDataJavaBean<UserVipWrap> {
        return withContext(Dispatchers.IO) {
            try {
                val result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getUserVips(params)
                result
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_network_error),
                    e
                )
            }
        }
    }

    // 取vip
    suspend fun getUserVips(isForce: Boolean): RespDataJavaBean<List<UserVip>> {
        return withContext(Dispatchers.IO) {
            var apiRst: RespDataJavaBean<List<UserVip>>? = null

            // Without force, both a positive userId and a positive apiMallBrandId are needed;
            // otherwise the api-failed error is returned without a request.
            if (isForce || (UserInfo.userId().get() > 0 && AppConfig.apiMallBrandId().get() > 0)) {
                val params = JsonObject().apply {
                    add("userIds", JsonArray().apply {
                        add(UserInfo.userId().get())
                    })
                    addProperty("isCheckVipProduct", true)
                }

                val result = getUserVips(params)
                if (result.isSuccessDataNotNull) {
                    // The converted list is both stored and returned inside a new success response
                    // with code 20000 and an empty message; memberSettings is stored from the same
                    // response.
                    val vipInfo = result.data!!.convUserVips()
                    UserInfo.userVips().set(vipInfo)

                    UserInfo.memberSettings().set(result.data!!.memberSettings)

                    apiRst = RespDataJavaBean(
                        20000,
                        "",
                        vipInfo
                    )
                } else {
                    apiRst = RespDataJavaBeanError(
                        AppGlobals.getApp().getString(R.string.CommonConfigManager_string_api_post_failed)
                    )
                }
            } else {
                apiRst = RespDataJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_api_post_failed)
                )
            }

            apiRst!!
        }
    }

    // 获取益云vip信息
    suspend fun getYiYunVip(isForce: Boolean): RespDataJavaBean<UserVip> {
        return withContext(Dispatchers.IO) {
            var apiRst: RespDataJavaBean<UserVip>? = null
            // Uses the same gate as getUserVips(isForce), so apiMallBrandId must be resolved by
            // getParamsFromServer before unforced calls can reach the server.
            if (isForce || (UserInfo.userId().get() > 0 && AppConfig.apiMallBrandId().get() > 0)) {
                val params = JsonObject().apply {
                    addProperty("userId", UserInfo.userId().get())
                    addProperty("skuId", -2)
                }
                val result = getStationUserVips(params)
                if (result.isSuccessDataNotNull) {
                    // On success the station VIP is stored and wrapped in a new code-20000
                    // response; on failure the stored value is left as it was.
                    UserInfo.yiYunVip().set(result.data)
                    apiRst = RespDataJavaBean(20000, "", result.data)
                } else {
                    "getStationVip info fail ${result.error}"
                    apiRst = RespDataJavaBeanError(
                        AppGlobals.getApp().getString(R.string.CommonConfigManager_string_api_post_failed)
                    )
                }
            } else {
                apiRst = RespDataJavaBeanError(
                    AppGlobals.getApp().getString(R.string.CommonConfigManager_string_api_post_failed)
                )
            }

            apiRst!!
        }
    }

    // 同步时间
    fun syncApiTime() {
        // Fire-and-forget: returns at once, and the request runs in GlobalScope independent of any
        // caller's lifecycle.
        GlobalScope.launch(KotlinExt.coroutineExceptionHandler) {
            var apiTime = 0L;
            try {
                val result = ServiceFactory.instance
                    .create(CommonApi::class.java)
                    .getApiTime()
                // Only a positive server time updates the clock; a missing, zero or negative value
                // leaves the offset unchanged.
                if (result.isSuccessDataNotNull && result.value!! > 0) {
                    apiTime = result.value!!
                }
                if (apiTime > 0) {
                    // The offset is server minus local time; server 1000500 against local 1000000
                    // stores +500 ms.
                    ServerClock.instance.updateOffset(apiTime - System.currentTimeMillis())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 上传用户设备信息激活
     */
    suspend fun uploadInfoForPromoted(context: Context) {
        // Not switched to Dispatchers.IO here, so the request runs on the caller's dispatcher
        // unless the API call switches itself.
        try {
            if (AppConfig.defaultBrandId().get() <= 0) {
                return
            }

            // Once this preference is true, the upload is never attempted again.
            if (Preferences.getBoolean("uploadInfoForPromoted", false)) {
                return
            }

            val imei = DeviceInfo.getImei(context, "")
            val oaId = UserInfo.oaid().get()

            // Returning here leaves the preference unset, so the check repeats on every later call
            // until an id is available.
            if (imei.isNullOrEmpty() && oaId.isNullOrEmpty()) {
                return
            }
            val params = JsonObject().apply {
                // Any exception while adding fields is swallowed, and the request is still sent
                // with whatever properties were added before it.
                kotlin.runCatching {
                    addProperty("imei", imei)
                    addProperty("oaid", oaId)
                    addProperty("clientIp", NetworkUtils.getIpAddress(context))
                    addProperty("brandId", AppConfig.defaultBrandId().get())
                    addProperty("version", Build.VERSION.RELEASE)
                    addProperty("model", Build.MANUFACTURER + " " + Build.MODEL)
                    addProperty("appid", context.packageName)
                }
            }
            val apiService = ServiceFactory.instance
                .create(CommonApi::class.java)
            val result = apiService.uploadInfoForPromoted(params)
            if (result.isSuccessDataNotNull) {
                val enable = result.data
                // Only enabled == 1 marks the upload done; any other reply lets the next call
                // upload again.
                if (enable != null && enable.optInt("enabled") == 1) {
                    Preferences.putBoolean("uploadInfoForPromoted", true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
