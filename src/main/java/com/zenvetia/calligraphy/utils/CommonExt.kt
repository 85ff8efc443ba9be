/*
 * Shared helpers for string encryption and splitting, a process-wide main-thread coroutine scope,
 * mapping response beans to ApiResult, ordered list comparison, dialog showing, view styling and
 * count formatting. showDialogIfNotShown checks isDialogShowing and isAdded before showDialog adds
 * the fragment, so repeated calls don't add it twice.
 */
package com.zenvetia.calligraphy.utils

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import crypto.AESEncryption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import result.ApiResult

/**
 * Null or empty input gives "" without calling the cipher.
 */
fun String?.aesEncrypt(): String =
    if (this.isNullOrEmpty()) "" else AESEncryption.encrypt(this, AESEncryption.PORTAL_RAW_KEY)

/**
 * SupervisorJob keeps one failed child from cancelling the others, and work starts on the main
 * thread.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
fun getScope() = scope

/**
 * Branch order matters: success with a value gives Success, other success gives Empty, an error
 * bean gives Exception with errorMessage preferred over its own error, and anything else gives
 * Failure with error and code.
 */
fun <T> RespDataJavaBean<T>.toResult(errorMessage: String? = null): ApiResult<T> =
    when {
        isSuccessDataNotNull -> ApiResult.Success(value!!)
        isSuccess -> ApiResult.Empty
        this is RespDataJavaBeanError -> ApiResult.Error.Exception(
            errorMessage ?: error, myException
        )

        else -> ApiResult.Error.Failure(error, code)
    }

/**
 * 截取第一个数字
 * 如："35,36,37",会输出 "35"
 */
fun String?.firstSegment(): String {
    if (isNullOrEmpty()) return ""
    // Without a comma the whole string comes back, e.g. "35" stays "35".
    return split(",")[0]
}

/**
 * 比较两个List是否包含的元素完全相同
 */
fun Collection<*>?.isSameElements(other: Collection<*>?): Boolean {
    if (this == null) return other == null
    if (other == null) return false
    if (isEmpty()) return other.isEmpty()
    if (other.isEmpty()) return false
    if (size != other.size) return false

    // Elements are paired by position, so [1, 2] and [2, 1] compare false.
    return zip(other).all { (item1, item2) -> item1 == item2 }
}

fun DialogFragment.isDialogShowing(): Boolean {
    return dialog?.isShowing ?: false
}

fun EditText.setHintSize(size: Int) {
    // The size is in dp because the span's dip flag is true, and the span covers the whole hint.
    val s: SpannableString = SpannableString(hint).apply {
        setSpan(
            AbsoluteSizeSpan(size, true),
            0,
            length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    hint = s
}

fun TextView.setBold(bold: Boolean) {
    if (bold) {
        setTypeface(null, Typeface.BOLD)
    } else {
        setTypeface(null, Typeface.NORMAL)
    }
}

fun DialogFragment.showDialog(manager: FragmentManager, tag: String? = null): DialogFragment {
    // The commit is synchronous, so isAdded is already true on return; state loss is allowed, so
    // it doesn't throw after state is saved.
    manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss()
    return this
}

fun View.setVisible(visible: Boolean): View {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
    return this
}

fun DialogFragment.showDialogIfNotShown(
    manager: FragmentManager,
    tag: String?
): DialogFragment {
    if (!isDialogShowing() && !isAdded) {
        showDialog(manager, tag)
    }
    return this
}

@SuppressLint("DefaultLocale")
fun formatCount(num: Int, unit: String, formatTwoDecimals: Boolean): String {
    // Above 9999 the count is shown in units of 10,000: 15000 with two decimals gives "1.50" plus
    // unit, while 9999 stays "9999".
    return if (num > 9999) "${if (formatTwoDecimals) (num / 10000f).formatTwoDecimals() else NumberFormats.formatDoubleWithMode(num / 10000.0)}" + unit
    else num.toString()
}
