/*
 * Subclasses BannerV unchanged. @JvmOverloads generates the Context-and-AttributeSet constructor
 * that layout inflation calls.
 */
package com.zenvetia.calligraphy.base.banner

import android.content.Context
import android.util.AttributeSet

class BannerVWithIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BannerV(context, attrs, defStyleAttr)
