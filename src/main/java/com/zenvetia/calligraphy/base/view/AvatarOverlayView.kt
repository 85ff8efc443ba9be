package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zenvetia.module.core.R

/** A row of overlapping avatars of people watching. */
class AvatarOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        /** The app's stock avatars, as image URIs. */
        private val stockAvatars = listOf(R.drawable.icon_placeholder, R.mipmap.ic_launcher, R.drawable.share_default_icon)

        /** [count] stock avatars in random order (fewer if there are not that many). */
        fun getRandomAvatarList(count: Int): List<String> =
            stockAvatars.shuffled().take(count).map { "res:///$it" }
    }
}
