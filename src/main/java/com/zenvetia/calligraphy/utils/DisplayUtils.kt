/*
 * Converts dp and sp to pixels using the default display's metrics, falling back to the
 * application context when none is given. The one-dp value is cached lazily and backs getDensity,
 * and Metrics scales design sizes by the screen width.
 */
package com.zenvetia.calligraphy.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.zenvetia.calligraphy.base.AppComponentHolder

class DisplayUtils {

    companion object {
        /**
         * Computed on the first getOneDp call and reused after that, so a 0 from a missing display
         * would also stay cached.
         */
        private val oneDpLazy = lazy { dpToPx(null, 1f) }

        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Float {
            val displayMetrics = getDisplayMetrics(context ?: AppComponentHolder.getInstance().getContext())
                ?: return 0f
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
        }

        fun getOneDp() = oneDpLazy.value

        private fun getDisplayMetrics(context: Context): DisplayMetrics? {
            val w = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            if (w.defaultDisplay == null) return null
            val display = w.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            return outMetrics
        }

        private val oneSpLazy = lazy { spToPx(null, 1f) }

        fun spToPx(context: Context?, sp: Float): Float {
            val displayMetrics = getDisplayMetrics(context ?: AppComponentHolder.getInstance().getContext())
                ?: return 0f
            // Unlike dp, the sp unit also applies the user's font scale.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics)
        }

        /** Pixels per dp. */
        fun getDensity(): Float = getOneDp()

        val metrics = Metrics()
    }

    /** The screen over a 375 dp wide design: a design size times [screenWidth] gives pixels. */
    class Metrics {
        /**
         * For example, a 1080 px wide screen gives 2.88, so a design width of 100 becomes 288 px.
         */
        fun screenWidth(): Float =
            AppComponentHolder.getInstance().getContext().resources.displayMetrics.widthPixels / 375f
    }

}
