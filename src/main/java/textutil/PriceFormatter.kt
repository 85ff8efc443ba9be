package textutil

import java.util.Locale

/** A price as shown to the user: "¥" and two decimals, e.g. ¥41.41. */
object PriceFormatter {
    fun format(price: Double?): String = String.format(Locale.US, "¥%.2f", price ?: 0.0)
}

fun Double.toPriceText(): String = PriceFormatter.format(this)
