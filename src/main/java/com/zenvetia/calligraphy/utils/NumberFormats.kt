package com.zenvetia.calligraphy.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormats {
    /** Up to two decimals without trailing zeros: 9.9 gives "9.9", 10.0 gives "10". */
    @JvmField
    val DEFAULT = DecimalFormat("0.##")

    /** One decimal, rounded half up: 2.55 gives "2.6". */
    @JvmStatic
    fun formatDoubleWithMode(value: Double): String =
        DecimalFormat("0.0").apply { roundingMode = RoundingMode.HALF_UP }.format(value)
}
