/*
 * The binding is assigned in onViewCreated after the base class's handling, so binding and views
 * are usable only from initView onward; reading binding earlier throws the lateinit error.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

/** Inflates the layout, binds it with [createBinding], then calls [initView]. */
abstract class BaseBindingFragment<VB : ViewBinding>(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    lateinit var binding: VB

    abstract fun createBinding(view: View): VB

    abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = createBinding(view)
        initView()
    }
}
