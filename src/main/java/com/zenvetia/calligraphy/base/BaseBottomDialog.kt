package com.zenvetia.calligraphy.base

import android.view.Gravity
import android.view.ViewGroup

/** Dialog fragment that sits at the bottom of the screen, full width. */
open class BaseBottomDialog : CustomSizeGravityDialog(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
)
