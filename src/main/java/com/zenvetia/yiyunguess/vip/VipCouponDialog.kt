/*
 * Shows a member-coupon popup as a DialogFragment. The factory stores a callback for the
 * get-member button, setBundleData puts the coupon text into the arguments, and setupViews reads
 * that text back when the view is built. Showing the dialog and tapping the button each send a
 * statistics event. setBundleData has to run before the view is created, because the text is read
 * only once, in setupViews.
 */
package com.zenvetia.yiyunguess.vip

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogVipCouponBinding

class VipCouponDialog : DialogFragment() {
    companion object Factory {
        fun newInstance(
            memberClickCallback: ((VipCouponDialog) -> Unit)?,
        ): VipCouponDialog =
            VipCouponDialog().apply {
                this.memberClickCallback = memberClickCallback
            }
    }

    private lateinit var binding: DialogVipCouponBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog stretches the view it is given over its window, so the root sits in a frame
        // that keeps the layout's own size.
        return FrameLayout(inflater.context).also { binding = DialogVipCouponBinding.inflate(inflater, it, true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is sent every time the view is created, so a recreated dialog reports another show.
        StatisticsHelper.reportEntity("show", "memberpage_popup")
        setupViews()
    }

    private fun setupViews() {
        binding.ivClose.setOnClickListener {
            this@VipCouponDialog.dismissAllowingStateLoss()
            closeCallback?.invoke()
        }
        binding.btnGetMember.setOnClickListener {
            StatisticsHelper.reportEntity("getmember_btn_click", "memberpage_popup")
            memberClickCallback?.invoke(this@VipCouponDialog)
        }
        // With no arguments or no key, the value is null, so the text is cleared and its length
        // counts as 0, which gives 36dp. For example, 12345 has 5 characters and drops to 30dp,
        // while 99.9 has 4 characters and keeps 36dp.
        arguments?.getString("bundleData").also {
            binding.tvCouponValue.text = it
            // Longer values get a smaller font so they fit
            binding.tvCouponValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if ((it?.length ?: 0) > 4) 30F else 36F)
        }

    }

    private var memberClickCallback: ((VipCouponDialog) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null


    fun setBundleData(coupon: String) {
        arguments = Bundle().apply {
            putString("bundleData", coupon)
        }
    }

}
