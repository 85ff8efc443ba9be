package com.zenvetia.calligraphy.utils

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref

/**
 * DISPATCH_MODE_STOP keeps the inset animation from being dispatched on to child views.
 */
class KeyboardHeightCallback : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    /**
     * All three must be assigned before the first IME animation, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onVisibilityChanged: (Boolean) -> Unit
    lateinit var onHeightChanged: (Int) -> Unit
    lateinit var imeVisible: Ref.BooleanRef
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        imeVisible.element = insets.isVisible(WindowInsetsCompat.Type.ime())
        // Height above the navigation bar. For example, an IME bottom of 900 and a nav bar of 120
        // report 780; a hidden or closing keyboard below the nav bar reports 0.
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        onHeightChanged.invoke((imeHeight - navHeight).coerceAtLeast(0))
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        // Reports the visibility from the last onProgress, once per finished animation.
        onVisibilityChanged.invoke(imeVisible.element)
    }
}
