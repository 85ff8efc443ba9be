package account

import prefs.AppConfig

/** The brand that the app's mall, orders and evaluations belong to, from the server's params. */
object BrandInfo {
    class Brand(val id: Int)

    fun brand() = Brand(AppConfig.apiMallBrandId().get())
}
