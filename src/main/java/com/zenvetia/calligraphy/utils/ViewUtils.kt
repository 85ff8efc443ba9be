/*
 * View and formatting helpers: a suspending confirm dialog, legacy URL rewriting, touch-area
 * enlarging, two-decimal formatting, dp conversion from system metrics, enabled styling and input
 * length limits.
 */
package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import androidx.core.text.HtmlCompat
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.CommonDialog
import java.text.DecimalFormat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.zenvetia.module.core.R

/**
 * Suspends until a button is clicked: the positive button resumes with true, the negative one with
 * false.
 */
suspend fun showConfirmDialogAwait(
    context: Context,
    positiveText: String,
    negativeText: String,
    message: String
) = suspendCoroutine { continuation ->
    CommonDialog.Builder(context)
        .setTitle(R.string.UtilsExt_string_tips)
        .setMessage(message)
        .setNegativeText(negativeText)
        .setNegativeClick { continuation.resume(false) }
        .setPositiveText(positiveText)
        .setPositiveClickListener { continuation.resume(true) }
        .create().show()
}

fun replaceLegacyUrl(url: String?): String? {
    // Null and empty input come back unchanged.
    if (url.isNullOrEmpty()) return url
    // Rewriting happens only when AppAssetConfig.needSscp() is true, and the first matching prefix
    // wins.
    if (!AppAssetConfig.needSscp) return url
    // The matched legacy host prefix is swapped for its new host, and the rest of the path is
    // kept.
    return when {
        url.startsWith("https://legacy-h5.example/#/")
            -> url.replace("https://legacy-h5.example/#/", "https://h5.example/sscp/#/")

        url.startsWith("https://legacy-h5.example/slive_new_h5/")
            -> url.replace(
            "https://legacy-h5.example/slive_new_h5/",
            "https://h5.example/slive_new_h5/"
        )

        url.startsWith("https://legacy-m.example/usercenter/")
            -> url.replace("https://legacy-m.example/usercenter/", "https://m.example/usercenter/")

        else -> url
    }
}

/**
 * Extends the clickable area of a view without changing its visual size.
 */
fun View.expendClick(expandDp: Int) {
    // The parent must be a View. Its TouchDelegate is set after the parent lays out, so the hit
    // rect is final.
    val parentView = parent as View

    // 父布局完成布局后再设置TouchDelegate
    parentView.post {
        // Converted with the system density: 10 dp at density 3 adds 30 px on every side, so a
        // 40×40 px view takes touches over 100×100 px.
        applyTouchDelegate(this, expandDp.dpToPx().toInt(), parentView)
    }
}

private fun applyTouchDelegate(targetView: View, expandDp: Int, parentView: View) {
    val touchDelegateArea = Rect()
    targetView.getHitRect(touchDelegateArea)

    // Expand the touch area
    touchDelegateArea.left -= expandDp
    touchDelegateArea.top -= expandDp
    touchDelegateArea.right += expandDp
    touchDelegateArea.bottom += expandDp

    // Apply the touch delegate to the parent view
    val touchDelegate = TouchDelegate(touchDelegateArea, targetView)
    // A parent holds only one delegate, so enlarging a second child of the same parent replaces
    // the first.
    parentView.touchDelegate = touchDelegate
}

/**
 * 格式化为两位小数，如0.18 -> 0.18
 */
fun Number.formatTwoDecimals(): String {
    // Always at least one integer digit and two decimals: 0.5 gives "0.50" and 1234.567 gives
    // "1234.57".
    val df = DecimalFormat("##0.00")
    return df.format(this) ?: "0.00"
}

/**
 * Uses system resources, so app-level density or configuration overrides are ignored.
 */
fun Float.dpToPx(): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this,
    Resources.getSystem().displayMetrics
)

fun Int.dpToPx(): Float = this.toFloat().dpToPx()

object ViewUtils {
    /** Enabled views are opaque and clickable; disabled ones half transparent. */
    fun setEnabledStyle(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.5f
    }

    fun setMaxLength(editText: EditText, maxLength: Int) {
        // Replaces any input filters already on the field.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }
}

/** The price as "¥" in small type before the amount (two decimals); no price gives "¥0.00". */
fun Double?.toHtmlPrice(): Spanned =
    HtmlCompat.fromHtml("<small>¥</small>" + (this ?: 0.0).formatTwoDecimals(), HtmlCompat.FROM_HTML_MODE_LEGACY)
