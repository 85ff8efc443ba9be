/*
 * Shows a course sign-up dialog that buys access with gold coins, cash, or both, depending on a
 * display mode read from the fragment arguments. Cost, balance, mode and unit price are read
 * lazily from the arguments on first use. refreshViews sets up the layout for the chosen mode and
 * wires every button. Each button dismisses the dialog before invoking a callback, and most
 * callbacks receive whether the balance covers the cost.
 */
package com.zenvetia.calligraphy.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.utils.NumberFormats
import com.zenvetia.calligraphy.utils.formatCount
import com.zenvetia.module.core.R
import com.zenvetia.module.core.databinding.SigninUnlockDialogBinding

/**
 * Dialog whose layout and button behaviour come entirely from four argument values. It draws its
 * window with commonDialogTheme.
 */
class SigninUnlockDialog : DialogFragment() {
    companion object

    /**
     * Invoked with whether the balance covers the cost, from both the cancel button and the close
     * button.
     */
    private var onCloseResult: ((Boolean) -> Unit)? = null
    /**
     * Invoked once after the views are set up, with the same affordability flag the buttons pass.
     */
    private var onViewCreatedCallback: ((Boolean) -> Unit)? = null
    private var onConfirmCallback: ((Boolean) -> Unit)? = null
    /**
     * Takes no argument; it is invoked from the cash purchase buttons in modes 2 and 3.
     */
    private var onActionCallback: (() -> Unit)? = null

    private lateinit var binding: SigninUnlockDialogBinding

    // 所需金币价格
    private val cost: Int by lazy {
        // Bundle.getInt returns 0 for a missing key, and the elvis returns 0 when there are no
        // arguments at all, so a cost of 0 is always affordable.
        arguments?.getInt("bundleData") ?: 0
    }

    //用户金币余额
    private val goldBalance: Int by lazy {
        arguments?.getInt("bundleDataExt") ?: 0
    }
    // 显示样式，取值 1、2、3
    private val mode: Int by lazy {
        // Any value other than 1, 2 or 3 matches no branch, so the layout's default visibility and
        // text stay in place.
        arguments?.getInt("bundleDataExt1") ?: 0
    }
    // 单位客单价
    private val price: Float by lazy {
        arguments?.getFloat("bundleDataExt2") ?: 0f
    }

    /**
     * Must run after binding is inflated; onViewCreated calls it once.
     */
    private fun refreshViews() {
        when (mode) {
            1 -> {
                // For example, with a cost of 30 and a balance of 50 the button offers the
                // formatted cost plus "报名". With a balance of 20 it switches to "赚取金币" and hides
                // the coin icon.
                if (goldBalance >= cost) {
                    binding.rightSubmitText.text =
                        formatCount(cost, "", true) + "报名"
                    binding.signinCancel.text = "暂不报名"
                    binding.signinTitle.text = "报名课程，开启学习之旅"
                    binding.rightSubmitImg.visibility = View.VISIBLE
                } else {
                    binding.rightSubmitText.text = "赚取金币"
                    binding.rightSubmitImg.visibility = View.GONE
                    binding.signinTitle.text = "您当前金币余额不足"
                    binding.signinCancel.text = "取消"
                }
                binding.signupTitleIc.visibility = View.GONE
                binding.signinIc.visibility = View.VISIBLE
                binding.signinBottom.visibility = View.GONE
                binding.signinSubmitTop.visibility = View.GONE
                binding.signinSubmit.visibility = View.VISIBLE
                binding.signinCancel.visibility = View.VISIBLE
                binding.closeBtn.visibility = View.GONE
                binding.signinNum.visibility = View.VISIBLE
                binding.signinNumLeft.visibility = View.VISIBLE
                binding.signinNumRight.visibility = View.VISIBLE
            }
            // Cash-only mode: the coin count row is hidden and the main button shows the styled
            // price.
            2 -> {
                binding.signinNum.visibility = View.GONE
                binding.signinNumLeft.visibility = View.GONE
                binding.signinNumRight.visibility = View.GONE
                binding.signupTitleIc.visibility = View.VISIBLE
                binding.signinIc.visibility = View.GONE
                binding.signinBottom.visibility = View.GONE
                binding.signinSubmitTop.visibility = View.GONE
                binding.signinSubmit.visibility = View.VISIBLE
                binding.signinTitle.text = "报名课程，开启学习之旅"
                binding.signinCancel.visibility = View.VISIBLE
                binding.closeBtn.visibility = View.GONE
                binding.signinCancel.text = "暂不报名"
                binding.rightSubmitText.text = formatPrice(price)
                binding.rightSubmitImg.visibility = View.GONE
            }
            // Combined mode: the top button handles coins, the bottom view shows the cash price,
            // and a close button replaces cancel.
            3 -> {
                binding.signinNum.visibility = View.VISIBLE
                binding.signinNumLeft.visibility = View.VISIBLE
                binding.signinNumRight.visibility = View.VISIBLE
                binding.signupTitleIc.visibility = View.VISIBLE
                binding.signinIc.visibility = View.GONE
                binding.signinBottom.visibility = View.VISIBLE
                binding.signinSubmitTop.visibility = View.VISIBLE
                binding.signinSubmit.visibility = View.GONE
                binding.signinCancel.visibility = View.GONE
                binding.closeBtn.visibility = View.VISIBLE
                binding.signinBottom.setText(formatPrice(price))
                if (goldBalance >= cost) {
                    binding.topSubmitImg.visibility = View.VISIBLE
                    binding.signinTitle.text = "报名课程，开启学习之旅"
                    binding.topSubmitText.text =
                        formatCount(cost, "", true) + "报名"
                } else {
                    binding.topSubmitImg.visibility = View.GONE
                    binding.signinTitle.text = "您当前金币余额不足"
                    binding.topSubmitText.text = "赚取金币"
                }
                binding.rightSubmitImg.visibility = View.GONE
            }
        }
        // In every listener, dismissAllowingStateLoss comes before the callback, so a callback
        // that opens another screen does not fail when state has already been saved.
        binding.signinCancel.setOnClickListener {
            dismissAllowingStateLoss()
            onCloseResult?.invoke(goldBalance >= cost)
        }
        binding.signinSubmit.setOnClickListener {
            dismissAllowingStateLoss()
            // In mode 3 signinSubmit is hidden, so only modes 1 and 2 reach this listener.
            if (mode == 1) {
                onConfirmCallback?.invoke(goldBalance >= cost)
            } else if (mode == 2) {
                onActionCallback?.invoke()
            }
        }
        binding.closeBtn.setOnClickListener {
            dismissAllowingStateLoss()
            onCloseResult?.invoke(goldBalance >= cost)
        }
        binding.signinSubmitTop.setOnClickListener {
            dismissAllowingStateLoss()
            // Passes the affordability flag, so the receiver decides whether to purchase or send
            // the user to earn coins.
            onConfirmCallback?.invoke(goldBalance >= cost)
        }
        binding.signinBottom.setOnClickListener {
            dismissAllowingStateLoss()
            onActionCallback?.invoke()
        }
        // The balance text is set in every mode, although it is hidden in mode 2.
        binding.signinNum.text = "您当前拥有金币：" + goldBalance
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the shared dialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.commonDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The dialog stretches the view it is given over its window, so the root sits in a frame
        // that keeps the layout's own size.
        return FrameLayout(inflater.context).also { binding = SigninUnlockDialogBinding.inflate(inflater, it, true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshViews()
        // Runs after refreshViews, so the callback sees a fully configured dialog.
        onViewCreatedCallback?.invoke(goldBalance >= cost)
    }

    /**
     * Builds "￥", then the amount formatted by NumberFormats.DEFAULT, then " 报名" at 16, 22 and 18
     * dp respectively. The size flag is true, so the values are in dp rather than pixels.
     */
    fun formatPrice(amount: Float): SpannedString {
        return SpannableStringBuilder().apply {
            val normalStyle = AbsoluteSizeSpan(16, true)
            // start is taken before each append, so each span covers only the text just added.
            // INCLUSIVE_EXCLUSIVE keeps text inserted later from picking up the previous size.
            var start = length
            append("￥")
            setSpan(normalStyle, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val largeStyle = AbsoluteSizeSpan(22, true)
            start = length
            val price = NumberFormats.DEFAULT.format(amount)
            append(price)
            setSpan(largeStyle, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val normalStyle1 = AbsoluteSizeSpan(18, true)
            start = length
            append(" 报名")
            setSpan(normalStyle1, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }.let { SpannedString.valueOf(it) }
    }

    /**
     * Moshi generates the JSON adapter for this class. Its fields are nullable, so keys missing
     * from the JSON decode to null instead of failing.
     */
    @JsonClass(generateAdapter = true)
    data class SigninUserGoldInfo(
        val goldNum: Int?,
        val todayGetNum: Int?,
        val todayDrawNum: Int?,
    ) : IKeepEntity
}
