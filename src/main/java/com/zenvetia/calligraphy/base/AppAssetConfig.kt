/*
 * Loads the app_config asset, decodes its text with TextCodec and its key, parses it as JSON, and
 * serves single settings from that object through read-only properties. init must succeed before
 * any getter that calls checkInit, or those getters throw IllegalAccessException. Each read goes
 * back to the stored JSONObject, so a missing key yields the optString, optBoolean or optInt
 * default instead of an error.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import codec.TextCodec
import org.json.JSONObject

/**
 * 应用配置信息
 */
object AppAssetConfig {

    private lateinit var config: JSONObject

    fun init(context: Context) {
        try {
            val stream = context.assets.open("app_config")
            val json = stream.bufferedReader().use { it.readText() }
            // Any failure while opening, reading, decoding or parsing lands in the catch, so
            // config stays unset when init fails.
            config = JSONObject(TextCodec.decode(json, TextCodec.KEY))
        } catch (e: Exception) {
            e.printStackTrace()
            // The cause is only printed, not chained, so callers see just this message.
            throw IllegalAccessException("init config error")
        }
    }

    private fun checkInit() {
        // isInitialized on the property reference tests the lateinit without triggering the
        // exception that reading it unset would throw.
        if (!::config.isInitialized) {
            throw IllegalAccessException("need init config")
        }
    }

    val gatewayAppKeyDebug: String get() {
        checkInit()
        return config.optString("GATEWAY_APPKEY_DEBUG")
    }

    val gatewayAppSecretDebug: String get() {
        checkInit()
        return config.optString("GATEWAY_APPSECRET_DEBUG")
    }

    val gatewayAppKeyRelease: String get() {
        checkInit()
        return config.optString("GATEWAY_APPKEY_RELEASE")
    }

    val gatewayAppSecretRelease: String get() {
        checkInit()
        return config.optString("GATEWAY_APPSECRET_RELEASE")
    }

    val isSiteApp get() = config.optBoolean("IS_SITE_APP")

    val appBrandKey: String get() {
        checkInit()
        return config.optString("APP_BRAND_KEY")
    }

    val appCode: String get() {
        checkInit()
        return config.optString("APP_CODE")
    }

    val wxAppKeyRelease: String get() {
        checkInit()
        return config.optString("WX_APPKEY_RELEASE")
    }

    /**
     * 是否需要sscp
     */
    val needSscp get() = config.optBoolean("NEED_SSCP", false)

    /**
     * optInt gives 0 when the key is missing or its value cannot be read as a number.
     */
    val onlyShowSku get() = config.optInt("ONLY_SHOW_SKU")

    val statisticsChannelCode: String get() {
        checkInit()
        return config.optString("STATISTICS_CHANNEL_CODE")
    }

    /**
     * 毕教秘钥
     */
    val backFreeStudyAppId: String get() {
        return "YOUR_BACK_FREESTUDY_APP_ID"
    }

    /**
     * 毕教渠道
     */
    val backFreeStudyChannel: String get() {
        return "YOUR_BACK_FREESTUDY_APP_ID"
    }

    /**
     * 秘钥Key1
     */
    val appSecretKeyOne: String get() {
        return "YOUR_APP_SECRET_KEY_ONE"
    }

    /**
     * 秘钥Key2
     */
    val appSecretKeyTwo: String get() {
        return "YOUR_APP_SECRET_KEY_TWO"
    }

}
