package webview

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.base.AppGlobals

/** Opens a URL in the app's web screen (route /app/ZenvetiaWebActivity, extras url and title). */
class WebPageBuilder {
    private var url: String = ""
    private var title: String? = null

    fun url(url: String) = apply { this.url = url }

    fun title(title: String) = apply { this.title = title }

    fun open() {
        ARouter.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(AppGlobals.getApp())
    }
}
