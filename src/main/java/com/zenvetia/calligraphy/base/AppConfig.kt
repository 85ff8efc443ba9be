package com.zenvetia.calligraphy.base

/**
 * WeChat app id, from the app_config asset (AppConfig2.wxAppKeyRelease).
 */
object AppConfig {
    @JvmField
    val WX_APP_ID: String = AppConfig2.wxAppKeyRelease
}
