/*
 * Bridges Flutter to the Android host app through a method channel that dispatches calls to native
 * screens, WeChat payment, sharing and mini-program launches, vibration, login state and cached
 * values. An event channel hands its sink to EventSinkHolder so native code can push events to
 * Dart. Calls whose answer comes later park their Result in pendingResult. The two broadcast
 * receivers registered while an activity is attached, or onWxCode, complete it once and clear it.
 * onAttachedToEngine must run before any call because it sets context and the channels, and
 * branches that use activity also need onAttachedToActivity to have run first.
 */
package com.zenvetia.yiyunguess.app_yiyun_native

import account.UserInfo
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cache.CacheManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvetia.calligraphy.CommonConfigManager
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.toast
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.ui.ShareChannel
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.Dispatcher
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.WeChatHelper
import com.zenvetia.calligraphy.utils.WeChatShareUtils
import com.zenvetia.calligraphy.utils.pay.WxPayLauncher
import com.zenvetia.calligraphy.utils.show
import com.zenvetia.calligraphy.utils.version.VersionUpdateEvent
import com.zenvetia.yiyunguess.evaluation.mind.MindEvaluationListActivity
import com.zenvetia.yiyunguess.mine.complaint.ComplaintActivity
import com.zenvetia.yiyunguess.mine.person.PersonInfoActivity
import com.zenvetia.yiyunguess.mine.setting.SettingActivity
import com.zenvetia.yiyunguess.muse.VoiceMuseHomeActivity
import com.zenvetia.yiyunguess.vip.BuyVipActivity
import com.zenvetia.yiyunguess.vip.bean.WxPayParams
import com.zenvetia.yiyunguess.web.WebShareUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import env.AppEnv
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import device.VibratorHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.NewIntentListener
import kotlinx.coroutines.launch
import deviceid.DeviceIdHelper
import org.json.JSONObject
import webview.WebPageBuilder

/**
 * Besides the Flutter plugin interfaces, it implements WxCodeListener so that freeStudyReceiver
 * can hand a WeChat code back through onWxCode.
 */
class AppYiyunNativePlugin : FlutterPlugin, MethodCallHandler,
    EventChannel.StreamHandler, ActivityAware,
    NewIntentListener, FreeStudyBroadcastReceiver.WxCodeListener {

    private val TAG: String = AppYiyunNativePlugin::class.java.simpleName

    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private lateinit var context: Context
    private lateinit var activity: Activity
    /**
     * Single slot shared by every deferred call, so a newer deferred call replaces an older
     * unanswered one. Each completer clears it right after replying, so a Result is answered at
     * most once.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * Lazy, so the same filter and receiver instances are used for registration and for
     * unregistration.
     */
    private val wechatLoginFilter: IntentFilter by lazy { IntentFilter("com.freestudy.app.ACTION_WE_CHAT_LOGIN") }

    private val freeStudyReceiver: FreeStudyBroadcastReceiver by lazy { FreeStudyBroadcastReceiver(this) }

    private val payResultFilter: IntentFilter by lazy { IntentFilter("com.zenvetia.app.ACTION_PAY_RESULT") }

    /**
     * Kept as one instance so unregisterReceiver in onDetachedFromActivity removes exactly the
     * object that was registered.
     */
    private val resultOfPayReceiver: ResultOfPayReceiver by lazy { ResultOfPayReceiver() }

    /**
     * Registers both receivers on the activity with RECEIVER_NOT_EXPORTED, so only broadcasts sent
     * from inside this app reach them; this also runs again after a configuration change.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        activity.apply {
            ContextCompat.registerReceiver(this, freeStudyReceiver, wechatLoginFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(this, resultOfPayReceiver, payResultFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Unregisters before the activity is recreated, so the reattach does not register the same
     * receivers twice.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // Swallows the exception thrown when a receiver was never registered or activity was never
        // assigned, for example a detach without an earlier attach.
        runCatching {
            activity.apply {
                unregisterReceiver(freeStudyReceiver)
                unregisterReceiver(resultOfPayReceiver)
            }
        }

    }

    override fun onNewIntent(intent: Intent): Boolean {
        // Returning false leaves the intent for other listeners; this plugin does nothing with new
        // intents.
        return false
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The application context outlives activities, which is why the screen-opening branches
        // add FLAG_ACTIVITY_NEW_TASK.
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_yiyun_native")
        channel.setMethodCallHandler(this)
        eventChannel =
            EventChannel(flutterPluginBinding.binaryMessenger, "com.sunlands.yiyunguess/EventReminder")
        eventChannel.setStreamHandler(this)
    }

    /**
     * The application context is used here, so every Activity started from it needs
     * FLAG_ACTIVITY_NEW_TASK. Exceptions thrown by a handler are caught below and the call gets an
     * error reply.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        try {
            when (call.method){
                "buyVip" -> {
                    BuyVipActivity.createIntent(context, -2, true).apply {
                        addFlags(FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(this)
                    }
                }
                "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
                "initNative" -> {
                    NativeSdk.initialize()
                }
                "initSDKTools" -> {
                    (context as? SdkToolsHost)?.init()
                    // Runs on the app-wide scope so the suspending upload outlives this call, and
                    // its failures go to the shared exception handler instead of the channel.
                    Dispatcher.appScope().launch(KotlinExt.coroutineExceptionHandler) {
                        uploadOaid()
                    }
                }
                "appCheckUpdate" -> {
                    // The inner catch only prints the failure, so a failed update check never
                    // reaches the error reply below.
                    try {
                        VersionUpdateEvent.checkUpdate(activity) { event->showVersionUpdate(event) }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                "getConfigDatas" -> {
                    // A cached OAID is answered at once as {"oaid":"<id>"}. Otherwise
                    // OaidFetchCallback answers later, from the fetch callback, with the same JSON
                    // shape.
                    val json = JSONObject()
                    val oaid = UserInfo.oaid().get()
                    if (oaid.isNullOrEmpty()){
                        DeviceIdHelper.fetchOaid(context,OaidFetchCallback(json,result))
                    }else{
                        json.put("oaid",UserInfo.oaid().get())
                        result.success(json.toString())
                        return
                    }
                }
                "getWxCode" -> {
                    // Parked until onWxCode delivers a code through freeStudyReceiver.
                    pendingResult = result
                    context.toast(context.getString(R.string.wx_app_not_installed_tips))
                }
                "wxPay" -> {
                    // Parked until ResultOfPayReceiver answers with a Boolean. When the arguments
                    // are not a String or do not parse into WxPayParams, nothing is launched.
                    pendingResult = result
                    val wxDatas = call.arguments as? String
                    val wxPayParams = JsonUtils.fromJson(wxDatas, TypeToken.get(WxPayParams::class.java))
                    wxPayParams?.apply {
                        WxPayLauncher.launch(context, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)
                    }
                }
                "getUserInfo" -> {
                    // A missing, non-Int or zero id leaves the stored login state untouched.
                    val userId = call.arguments as? Int ?: 0
                    if (userId != 0){
                        UserInfo.loginFlag().set(true)
                        UserInfo.userId().set(userId)
                        NativeSdk.onLogin()
                    }
                }
                "mobileVibrate" -> {
                    // Falls back to 2000 ms when Dart sends no Int.
                    val ms = call.arguments as? Int ?: 2000
                    VibratorHelper.vibrate(context,ms)
                }
                "shareMiniProgram" -> {
                    val optData = call.arguments as? String
                    if (optData != null){
                        val jsonObject = JSONObject(optData)
                        val originId = jsonObject.optString("originId")
                        val path = jsonObject.optString("path")
                        val webpageUrl = jsonObject.optString("webpageUrl")
                        val title = jsonObject.optString("title")
                        val description = jsonObject.optString("description")
                        val hdImageURL = jsonObject.optString("hdImageURL")
                        // The cover image loads asynchronously, so the share itself happens inside
                        // the Glide callbacks. A failed load still shares, using the bundled
                        // default cover instead.
                        Glide.with(context).asBitmap().load(hdImageURL).into(
                            object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    val defaultBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.miniprogram_share_default_cover)
                                    WeChatShareUtils.shareMiniProgram(context, webpageUrl, originId, path, description, title,defaultBitmap)
                                }
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    WeChatShareUtils.shareMiniProgram(context, webpageUrl, originId, path, description, title,resource)
                                }

                        })


                    }
                }
                "logoutApp" -> {
                    // Order of teardown: test state is reset, playback is stopped, and then the
                    // stored user data is cleared.
                    OnlyForTestActivity.reset()
                    stopAudioService()
                    UserInfo.clear()
                }
                "openWebviewByUrl" -> {
                    val url = call.arguments as? String
                    if (url != null) {
                        WebPageBuilder().url(url).open()
                    }
                }
                "openMingXiangPage" -> {
                    context.apply {
                        val intent = Intent(this, VoiceMuseHomeActivity::class.java)
                        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("bundleData", 1)
                        intent.putExtra("bundleDataExt1", -2)
                        this.startActivity(intent)
                    }
                }
                "openPersonInfoPage" -> {
                    context.apply {
                        val intent = Intent(this, PersonInfoActivity::class.java)
                        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                        this.startActivity(intent)
                    }
                }
                "openSetting" -> {
                    context.apply {
                        val intent = Intent(this, SettingActivity::class.java)
                        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                        this.startActivity(intent)
                    }
                }
                "openComplaintPage" -> {
                    val id = call.arguments as? Int ?: 0
                    // Started from the activity, not from the application context, so no NEW_TASK
                    // flag is added here.
                    activity.apply {
                        startActivity( ComplaintActivity.createIntent(context, id))
                    }
                }
                "openXinLiPage" -> {
                    context.apply {
                        val intent = MindEvaluationListActivity.createIntent(this, -2)
                        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                        this.startActivity(intent)
                    }
                }
                "openAboutUsPage" -> {
                    // Plain string concatenation, so the base URL must already end with a query
                    // separator. With version 1.2.0 the tail is "appBrandKey=<key>&version=1.2.0".
                    val url = AppEnv.getAboutUsBaseUrl() + "appBrandKey=" + AppAssetConfig.appBrandKey + "&version=" + AndroidUtils.getVersionName(context)
                    WebPageBuilder().url(url).title("关于我们").open()
                }
                "openWxMiniProgram" -> {
                    val argsdata = call.arguments as? String
                    if (argsdata != null) {
                        val jsonObject = JSONObject(argsdata)
                        // The same as gotoToWechatMiniAPP below, except that the page path is read
                        // from "path" instead of "pagePath".
                        val originId = jsonObject.optString("originId") ?: ""
                        val path = jsonObject.optString("path") ?: ""
                        openMiniProgram(context, originId,path)
                    }
                }
                "gotoToWechatMiniAPP" -> {
                    val argsdata = call.arguments as? String
                    if (argsdata != null) {
                        val jsonObject = JSONObject(argsdata)
                        val originId = jsonObject.optString("originId") ?: ""
                        val path = jsonObject.optString("pagePath") ?: ""
                        openMiniProgram(context , originId,path)
                    }
                }
                "shareContentAction" -> {
                    // The slot is filled before the checks below, so a skipped share still leaves
                    // this Result parked.
                    pendingResult = result
                    val shareJson = call.arguments as? String
                    if (!TextUtils.isEmpty(shareJson)){//判空一下
                        // Sharing needs a FragmentActivity; with any other activity, or with empty
                        // arguments, nothing is shared.
                        if (activity is FragmentActivity) {
                            val jsonObject = JSONObject(shareJson)
                            val shareImgUrl = jsonObject.optString("shareImgUrl")
                            val shareTitle = jsonObject.optString("shareTitle")
                            val shareContent = jsonObject.optString("shareContent")
                            val shareUrl = jsonObject.optString("shareUrl")
                            val shareData = ZenvetiaShareWrapBean(shareImgUrl,0,shareTitle,shareContent,shareUrl)
                            val shareStyle = jsonObject.optInt("sharePlatform")
                            val shareImgBytes = jsonObject.optString("shareImgBytes")
                            // Optional image bytes arrive Base64-encoded; an empty or missing
                            // field becomes null.
                            val imgBytes =
                                if (shareImgBytes.isNullOrEmpty()) null else Base64.decode(shareImgBytes,Base64.DEFAULT)
                            // 1 and 2 share a page to friends or timeline, 3 and 4 share an image
                            // the same way; 0 (a missing key) and any other value share nothing.
                            when (shareStyle) {
                                1 -> WebShareUtils.sharePageToWeChat(activity as FragmentActivity, ShareChannel.WX_FRIENDS, shareData,null,imgBytes)
                                2 -> WebShareUtils.sharePageToWeChat(activity as FragmentActivity, ShareChannel.WX_TIMELINE, shareData,null,imgBytes)
                                3 -> WebShareUtils.shareImgToWeChat(activity as FragmentActivity, ShareChannel.WX_FRIENDS, shareData,null,imgBytes)
                                4 -> WebShareUtils.shareImgToWeChat(activity as FragmentActivity,ShareChannel.WX_TIMELINE,shareData,null,imgBytes)
                            }
                        }
                    }
                }
                "updateVipInfo" -> {
                    // VIP info is refreshed only for a logged-in user; otherwise the call does
                    // nothing.
                    if (UserInfo.loginFlag().get()){
                        NativeSdk.updateVipInfo()
                    }
                }
                "getAppReceiveInfo" -> {
                    // one-shot value: read it, then drop it from the cache
                    val data = CacheManager.getInstance().get("getAppReceiveInfo") as String?
                    CacheManager.getInstance().remove("getAppReceiveInfo")
                    result.success(data)
                }
                else -> result.notImplemented()
            }
        }catch (e: Exception){
            // Empties the slot only if this failed call had parked its Result, so a later
            // broadcast cannot answer a Result that already got an error.
            if (pendingResult === result) pendingResult = null
            result.error(e.javaClass.simpleName, e.message, null)
        }
    }

    private fun showVersionUpdate(event: VersionUpdateEvent) {
        // Uses activity, so this needs an attached activity when the update callback fires.
        VersionUpdateEvent.showUpdate(activity,event)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel handlers are cleared here; the receivers are unregistered separately in
        // onDetachedFromActivity.
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    override fun onListen(
        arguments: Any?,
        eventSink: EventSink?,
    ) {
        // The sink, possibly null, is stored globally so code outside this plugin can emit events.
        EventSinkHolder.setEventSink(eventSink)
    }

    /**
     * Cancelling leaves the stored sink in place.
     */
    override fun onCancel(arguments: Any) {

    }

    inner class ResultOfPayReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra counts as a failed payment (false).
            val payResult = intent?.getBooleanExtra("bundleData", false) ?: false
            this@AppYiyunNativePlugin.pendingResult?.success(payResult)
            this@AppYiyunNativePlugin.pendingResult = null
        }
    }

    /**
     * A null code is passed to Dart as null; the slot is then cleared.
     */
    override fun onWxCode(wxCode: String?) {
        pendingResult?.success(wxCode)
        pendingResult = null
    }

    private fun stopAudioService() {
        // The service is named by string, and resolveService returns null when no such service is
        // declared.
        val intent = Intent().setClassName(AppGlobals.getApp(), "com.zenvetia.yiyunguess.muse.play.AudioPlayService")
        // Returns quietly when the app has no such service. Only then is stopService skipped.
        AppGlobals.getApp().packageManager.resolveService(intent, 0) ?: return
        AppGlobals.getApp().stopService(intent)
    }

    /**
     * Server parameters are fetched first, then the promotion info upload runs with them.
     */
    suspend fun uploadOaid(){
        CommonConfigManager.getParamsFromServer()
        CommonConfigManager.uploadInfoForPromoted(context)
    }

    fun openMiniProgram(context: Context, wxUserName: String, wxPath: String) {
        val isWeChatInstalled = WeChatHelper.isWeChatInstalled(context)
        // Without WeChat the user gets a toast and no request is sent.
        if (!isWeChatInstalled){
            "抱歉，您未安装微信，无法打开小程序".show()
            return
        }

        // An empty mini-program id returns without any feedback.
        if (TextUtils.isEmpty(wxUserName)) {
            return
        }
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = wxUserName
        req.path = wxPath
        // Always opens the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
