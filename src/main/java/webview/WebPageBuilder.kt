package webview

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens a web page in the app's web screen (route "/app/ZenvetiaWebActivity", extras "url" and
 * "title"). Also reached as H5Router and PageLauncher.
 */
class WebPageBuilder {
    private var url = ""
    private var title = ""

    fun url(url: String) = apply { this.url = url }

    fun title(title: String) = apply { this.title = title }

    fun open() {
        ARouter.getInstance().build("/app/ZenvetiaWebActivity")
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }
}
