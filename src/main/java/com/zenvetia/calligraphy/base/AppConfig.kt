package com.zenvetia.calligraphy.base

/**
 * WeChat app id, from the app_config asset (AppAssetConfig.wxAppKeyRelease).
 */
object AppConfig {
    @JvmField
    val WX_APP_ID: String = AppAssetConfig.wxAppKeyRelease
}
