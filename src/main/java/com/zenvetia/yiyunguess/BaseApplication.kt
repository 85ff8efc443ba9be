/*
 * Application entry point whose onCreate sets up routing, asset config, environment, MMKV storage,
 * modules, debug-only Stetho, the shared OkHttp client and the WebView data directory. Device ID
 * and OAID setup waits for privacy consent, which is recorded under the "agreePrivacy" preference.
 * onCreate runs that setup at once when the flag is set or a user id is present; otherwise
 * onPrivacyAgreed or init triggers it later. OaidCallback stores the fetched OAID in UserInfo.
 */
package com.zenvetia.yiyunguess

import android.app.Application
import android.os.Build
import android.util.Log
import android.webkit.WebView

import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.zenvetia.calligraphy.base.AppComponentHolder
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.yiyunguess.app_yiyun_native.PrivacyCallback
import com.zenvetia.yiyunguess.app_yiyun_native.SdkToolsHost

import com.tencent.mmkv.MMKV

import routing.AppRouter

import deviceid.DeviceIdHelper
import deviceid.DeviceIdLogger
import deviceid.OaidListener

import env.AppEnv
import environment.BuildType

import prefs.Preferences
import account.UserInfo

import bootstrap.ModuleInitializer

import httpclient.HttpClientHolder

import interceptors.HeaderInterceptor
import interceptors.ResultInterceptor
import netinterceptors.StatusInterceptor
import netinterceptors.TokenInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class BaseApplication : Application(), PrivacyCallback, SdkToolsHost {

    // Flutter's initSDKTools is the consent flow's agreement.
    override fun init() = onPrivacyAgreed()

    override fun onPrivacyAgreed() {
        // Saved before the SDK starts, so the next launch takes the consented branch in onCreate.
        Preferences.putBoolean("agreePrivacy", true)
        initSdkAfterPrivacy()
    }

    private fun initThirdPartySdks() {
        if (CommonUtils.isDebug(this)) {
            // Logging and debug mode are switched on before AppRouter.init, and only in debug
            // builds.
            AppRouter.enableLogging()
            AppRouter.enableDebug()
        }
        AppRouter.init(this)
    }

    private fun initMmkv() {
        MMKV.initialize(this)
    }

    private fun initNetwork() {
        // Connect timeout is 20 s and read timeout 30 s, with no automatic retry; network
        // interceptors run in the order added on each outgoing request and in reverse order on the
        // response.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .addNetworkInterceptor(HeaderInterceptor())
            .addNetworkInterceptor(StethoInterceptor())
            .addNetworkInterceptor(TokenInterceptor())
            .addNetworkInterceptor(ResultInterceptor())
            .addNetworkInterceptor(StatusInterceptor())
            .build()
        HttpClientHolder.setClient(okHttpClient)
    }

    private fun initStetho() {
        if (CommonUtils.isDebug(this)) {
            // Debug builds only: exposes dumpapp and the Chrome inspector for this process.
            Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                    .enableDumpapp(
                            Stetho.defaultDumperPluginsProvider(this)
                    )
                    .enableWebKitInspector(
                            Stetho.defaultInspectorModulesProvider(this)
                    )
                    .build()
            )
        }
    }

    private fun setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 28
            // On Android 9 and later, WebView needs a separate data directory per process, and the
            // suffix must be set before that process creates its first WebView; the main process,
            // named after the package, keeps the default.
            val processName = Application.getProcessName()
            if (processName != packageName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Called from onPrivacyAgreed and from onCreate; the OAID result is delivered to OaidCallback.
     */
    fun initSdkAfterPrivacy() {
        DeviceIdHelper.init(this)
        if (CommonUtils.isDebug(this)) DeviceIdLogger.enable()
        DeviceIdHelper.fetchOaid(this, OaidCallback())
    }

    override fun onCreate() {
        super.onCreate()

        initThirdPartySdks()
        AppAssetConfig.init(this)
        AppComponentHolder.initialize(this, CommonUtils.isDebug(this))
        // 初始化环境
        AppEnv.setEnvironment(BuildType.RELEASE)

        initMmkv()
        ModuleInitializer.init(this)
        initStetho()
        initNetwork()
        setWebViewDataDirectorySuffix()

        if (!Preferences.getBoolean("agreePrivacy", false)) {
            //已登录用户直接初始化SDK,并将同意状态存入本地
            if (UserInfo.userId().get() > 0) {
                initSdkAfterPrivacy()
                // Here the flag is stored after initialization, so later launches skip the user id
                // check.
                Preferences.putBoolean("agreePrivacy", true)
            }
        } else {
            //已同意隐私协议的用户，直接初始化SDK
            initSdkAfterPrivacy()
        }

    }

    private class OaidCallback : OaidListener {
        override fun onOaidReceived(oaid: String?) {
            // A null OAID is ignored, which leaves any earlier stored value in place.
            oaid?.let { UserInfo.oaid().set(it) }
        }

        override fun onOaidFailed(exception: Exception?) {
            // Failures are only logged and nothing is retried.
            exception?.printStackTrace()
            exception?.toString()?.let { Log.e("BaseApplication", it) }
        }
    }
}
