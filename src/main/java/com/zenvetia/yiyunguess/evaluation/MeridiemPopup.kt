/*
 * Shows a wrap-content popup with two options. Tapping either one closes the popup and hands the
 * fixed string "AM" or "PM" to the block the caller supplied.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.SpinnerTextBinding
import com.zenvetia.yiyunguess.core.ui.BaseBindingPopupWindow

/**
 * 上午/下午选择弹窗
 */
class MeridiemPopup(
    context: Context,
    mViewBinding: SpinnerTextBinding = SpinnerTextBinding.inflate(LayoutInflater.from(context)),
    private var block: (String?) -> Unit
) : BaseBindingPopupWindow(
    context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mViewBinding
) {
    /**
     * The cast assumes the binding passed in is a SpinnerTextBinding; any other binding type
     * throws ClassCastException here.
     */
    override fun initView(viewBinding: ViewBinding) {
        val binding = viewBinding as SpinnerTextBinding
        binding.pmOption.setOnClickListener { onPmClicked(it) }
        binding.amOption.setOnClickListener { onAmClicked(it) }
    }

    private fun onPmClicked(view: View) {
        // Dismissing first means the block runs with the popup already closed.
        dismiss()
        block.invoke("PM")
    }

    private fun onAmClicked(view: View) {
        dismiss()
        block.invoke("AM")
    }
}
