/*
 * A bottom dialog asks whether to apply credit to an order and reports the answer through
 * resultCallback. The Factory builds it with the layout id and calls create(), which runs onCreate
 * to inflate the binding and wire the click listeners. Only after that can bindOrderDetail fill
 * the tip and pick which button group shows. Two panels, score and ruler, share the sheet and
 * slide sideways over each other. Not-use and confirm dismiss and report false or true, while
 * close and the integral link dismiss without calling back.
 */
package com.zenvetia.yiyunguess.order

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.ui.BottomDialog
import com.zenvetia.calligraphy.utils.expendClick as expandTouchArea
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogOrderScoreBinding
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean

/**
 * 订单积分选择弹窗
 */
class OrderScoreChoiceDialog constructor(private var hostContext: Context, private var dialogBuilder: BottomDialog.Builder, private var resultCallback: (isUse:Boolean)->Unit): BottomDialog(hostContext,dialogBuilder) {
    private lateinit var binding:DialogOrderScoreBinding
    private fun slideViews(slideInView: View, slideOutView: View, left: Boolean) {
        // left=true brings slideInView in from the right while slideOutView leaves to the left.
        // For a 1080px-wide view, the incoming one goes 1080→0 and the outgoing 0→-1080, and
        // left=false mirrors both. The two 400ms animators run at once.
        val slideDistance = if (left) slideInView.width.toFloat() else -slideInView.width.toFloat()
        // Places the incoming view off-screen before the animator's first frame draws.
        slideInView.translationX = slideDistance
        ObjectAnimator.ofFloat(slideInView, "translationX", slideDistance, 0f).setDuration(400).start()
        ObjectAnimator.ofFloat(slideOutView, "translationX", 0f, -slideDistance).setDuration(400).start()
    }
    /**
     * binding is lateinit, set in onCreate (create() runs it at once). A null bean puts null
     * arguments into the tip and shows the use-credit group.
     */
    fun bindOrderDetail(bean: OrderDetailBean?) {
        binding.tvCreditTip.text = context.getString(R.string.daily_use_credit,bean?.creditNum,bean?.creditDeductionAmount?.toString())
        // Width is 0 until layout, so posting waits for a measured width. The ruler panel then
        // starts exactly one width to the right, hidden.
        binding.clRuler.post {
            binding.clRuler.translationX = binding.clRuler.width.toFloat()
        }
        // The confirm group shows only when canUseCredit is true and creditNum is 0. Every other
        // case, including a null bean or canUseCredit false, shows the use-credit group with the
        // "confirm used" label.
        if(bean?.canUseCredit == true  && bean.creditNum == 0) {
            binding.groupConfirm.visibility = View.VISIBLE
            binding.groupUseCredit.visibility = View.GONE
            binding.tvConfirm.text = context.getString(R.string.confirm)
        }else{
            binding.groupConfirm.visibility = View.GONE
            binding.groupUseCredit.visibility = View.VISIBLE
            binding.tvConfirm.text = context.getString(R.string.daily_confirm_used)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bottom-sheet container is passed only for layout params, and attachToParent is false
        // because setContentView attaches the root.
        binding = DialogOrderScoreBinding.inflate(LayoutInflater.from(context), findViewById(com.google.android.material.R.id.design_bottom_sheet), false)
        setContentView(binding.root)
        binding.ivBack.expandTouchArea(20)
        binding.tvRuler.setOnClickListener {
            // Brings the rules panel in from the right and pushes the score panel out to the left;
            // ivBack reverses this.
            slideViews(binding.clRuler,binding.clScore,true)
        }
        binding.ivBack.expandTouchArea(20)
        binding.ivBack.setOnClickListener {
            slideViews(binding.clScore,binding.clRuler,false)
        }
        binding.tvNotUse.setOnClickListener {
            dismiss()
            resultCallback(false)
        }
        // Dismisses before reporting, so the callback runs with the dialog already closing.
        binding.tvConfirm.setOnClickListener {
            dismiss()
            resultCallback(true)
        }
        binding.tvGoIntegral.setOnClickListener {
            (hostContext as OrderDetailActivity).needRefresh = true
            ARouter.getInstance().build("/integral/home").navigation(hostContext)
            dismiss()
        }
        binding.ivClose.expandTouchArea(20)
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }
    companion object Factory{
        fun create(context: Context, resultCallback: (isUse: Boolean) -> Unit):OrderScoreChoiceDialog{
            return OrderScoreChoiceDialog(context,BottomDialog.Builder().apply {
                this.setLayoutId(R.layout.dialog_order_score)
            },resultCallback).apply { create() }
        }
    }
}
