package com.zenvetia.calligraphy.utils

import android.graphics.drawable.GradientDrawable

object ShapeUtils {
    /** A solid rounded rectangle of the color, corner radius in px. */
    fun createRound(color: Int, radius: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
