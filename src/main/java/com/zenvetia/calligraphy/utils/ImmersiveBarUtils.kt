/*
 * Makes an Activity's status and navigation bars immersive. immerse decides whether content draws
 * behind the bars, then colors the chosen bars and sets their icon appearance. When content draws
 * behind the bars, it posts applyPadding on the content frame. applyPadding reads the bar heights
 * from the root window insets through the two extension properties and pads the content so the
 * bars don't cover it. The post is needed because before layout the insets are missing and both
 * heights read 0.
 */
package com.zenvetia.calligraphy.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 *  沉浸式状态栏、导航栏
 */
object ImmersiveBarUtils {
    /**
     * 设置沉浸式状态栏、导航栏
     *
     * @receiver 需要沉浸式的Activity
     * @param type 沉浸式类型
     * @param isFitsSystemWindows 是否适应屏幕（让布局从状态栏开始，到导航栏结束）
     * @param isLightStatusBar 状态图标为浅色主题
     * @param isLightNavBar 导航图标为浅色主题
     * @param bgColor 设置状态栏、导航栏背景色
     * @param callback 沉浸式+适应屏幕后，状态栏会和内容重叠，此回调监听状态栏高度，自行处理状态栏高度
     */
    @JvmStatic
    fun Activity.immerse(
        type: Int = WindowInsetsCompat.Type.statusBars(),
        isFitsSystemWindows: Boolean = true,
        isLightStatusBar: Boolean = true,
        isLightNavBar: Boolean = true,
        @ColorInt bgColor: Int = Color.WHITE,
        callback: ((Int) -> Unit)? = null
    ) {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // 设置根布局可延伸背后空白区域
        WindowCompat.setDecorFitsSystemWindows(window, isFitsSystemWindows)
        // 适应屏幕
        if (!isFitsSystemWindows) {
            val content = findViewById<FrameLayout>(android.R.id.content)
            // 等布局完成后再读取windowInsets
            content!!.post { applyPadding(this, callback, content) }
        }
        // type is compared for equality, so only exactly systemBars, statusBars or navigationBars
        // changes colors; any other mask leaves the bars as they are.
        if (type == WindowInsetsCompat.Type.systemBars()) {
            window.apply {
                statusBarColor = bgColor
                navigationBarColor = bgColor
                // navigationBarDividerColor exists only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    navigationBarDividerColor = Color.TRANSPARENT
                }
            }
            // 设置状态栏图标和导航栏图标颜色 <--- 为true时，图标为深色
            windowInsetsController.isAppearanceLightStatusBars = isLightStatusBar
            windowInsetsController.isAppearanceLightNavigationBars = isLightNavBar
        } else if (type == WindowInsetsCompat.Type.statusBars()) {
            window.statusBarColor = bgColor
            // 设置状态栏图标颜色 <--- 为true时，图标为深色
            windowInsetsController.isAppearanceLightStatusBars = isLightStatusBar
        } else if (type == WindowInsetsCompat.Type.navigationBars()) {
            window.apply {
                navigationBarColor = bgColor
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    navigationBarDividerColor = Color.TRANSPARENT
                }
            }
            windowInsetsController.isAppearanceLightNavigationBars = isLightNavBar
        }
    }

    private fun applyPadding(
        activity: Activity,
        callback: ((Int) -> Unit)?,
        content: FrameLayout
    ) {
        // 这两个值不包含单位，默认单位是px
        val statusBarHeight = activity.statusBarHeight
        val navigationBarHeight = activity.navigationBarHeight

        // Without a callback, the content is padded for both bars. With one, only the bottom is
        // padded and the callback receives the status bar height, e.g. 72 for a 72 px bar.
        if (callback == null) {
            content.setPadding(0, statusBarHeight, 0, navigationBarHeight)
        } else {
            content.setPadding(0, 0, 0, navigationBarHeight)
            callback(statusBarHeight)
        }
    }

    /**
     * 获取导航栏高度
     */
    val Activity.navigationBarHeight: Int
        get() {
            // Null insets, as before the decor view is attached, give 0.
            val rootWindowInsets = ViewCompat.getRootWindowInsets(window.decorView) ?: return 0
            val inset = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            return inset.bottom
        }

    /**
     * 获取状态栏高度
     */
    val Activity.statusBarHeight: Int
        get() {
            val rootWindowInsets = ViewCompat.getRootWindowInsets(window.decorView) ?: return 0
            val inset = rootWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            return inset.top
        }
}
