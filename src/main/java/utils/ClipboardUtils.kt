/*
 * Copies text to the system clipboard through the application context.
 */
package utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zenvetia.calligraphy.base.AppGlobals

/** Puts a text on the system clipboard. */
object ClipboardUtils {
    fun copy(text: String?) {
        val clipboard = AppGlobals.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Null text is copied as an empty string, and the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }
}
