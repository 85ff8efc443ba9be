package com.zenvetia.calligraphy.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** Base of the app's fragments: inflates the given layout. */
open class BaseFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId)
