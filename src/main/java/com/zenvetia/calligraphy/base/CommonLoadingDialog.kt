/*
 * A DialogFragment that inflates its layout from the constructor. onCreate applies the title-less
 * theme and turns off cancelling by back or outside tap. onViewCreated loops the raw Lottie
 * animation while the dialog is shown.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zenvetia.module.core.R

/** Centered loading animation; not cancelable, the page dismisses it when its call is done. */
class CommonLoadingDialog : DialogFragment(R.layout.base_dialog_loading) {

    companion object {
        fun newInstance() = CommonLoadingDialog()
    }

    /**
     * setStyle has to run here, before the dialog is created, for the theme to apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LottieAnimationView>(R.id.loading_animation)!!.apply {
            setAnimation(R.raw.json_load)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }
}
