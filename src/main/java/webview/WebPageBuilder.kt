package webview

import com.alibaba.android.arouter.launcher.ARouter

/** Opens a web page in the app's web screen (ZenvetiaWebActivity, route /app/ZenvetiaWebActivity). */
class WebPageBuilder {
    private var url: String = ""
    private var title: String? = null

    fun url(url: String) = apply { this.url = url }

    /** The screen's title; without one the page's own title shows. */
    fun title(title: String) = apply { this.title = title }

    fun open() {
        ARouter.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }
}
