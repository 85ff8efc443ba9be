package env

import environment.BuildType

/** The server environment the app runs against, and its addresses. */
object AppEnv {
    private var buildType = BuildType.RELEASE

    @JvmStatic
    fun setEnvironment(type: BuildType) {
        buildType = type
    }

    /** The backend's address, without a trailing slash: the setting `yiyun.baseUrl`. */
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("yiyun.baseUrl", "http://localhost:8080").trimEnd('/')

    /** The about-us page; its query follows. */
    @JvmStatic
    fun getAboutUsBaseUrl(): String = getBaseUrl() + "/h5/aboutUs?"

    /** The app's statistics channel (app_config STATISTICS_CHANNEL_CODE). */
    @JvmStatic
    fun getChannel(): String = com.zenvetia.calligraphy.base.AppAssetConfig.statisticsChannelCode

    /** The value of [test], [release] or [preview], for the environment in use. */
    @JvmStatic
    fun <T> select(test: T, release: T, preview: T): T = when (buildType) {
        BuildType.RELEASE -> release
        BuildType.TEST -> test
        BuildType.PREVIEW -> preview
    }
}
