package com.zenvetia.calligraphy.base

/** Calls [onLazyLoad] the first time the fragment is resumed, i.e. shown. */
abstract class BaseLazyLoadFragment : BaseFragment() {

    private var loaded = false

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
