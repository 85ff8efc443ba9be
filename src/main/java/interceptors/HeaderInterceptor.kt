package interceptors

import com.zenvetia.calligraphy.base.AppComponentHolder
import com.zenvetia.calligraphy.base.AppAssetConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every request carries: gateway app key, app version and platform.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("appKey", AppAssetConfig.gatewayAppKeyRelease)
            .header("appVersion", AppComponentHolder.getInstance().getAppVersion())
            .header("platform", "android")
            .build()
    )
}
