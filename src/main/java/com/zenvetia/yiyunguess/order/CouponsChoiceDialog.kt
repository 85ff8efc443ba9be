/*
 * Shows a bottom sheet where the user picks one coupon for an order, and reports the chosen id
 * through onSelected. The OrderDetailViewModel shared with the hosting context supplies the list.
 * setJson stores the request and asks the view model for coupons. The observer registered in
 * onCreate fills the adapter, pre-checks the coupon whose id equals the json's "couponId", and
 * switches which views are visible. Confirm passes the checked coupon's id, or "" when none is
 * checked. The no-coupon action always passes "", and both actions dismiss the sheet.
 */
package com.zenvetia.yiyunguess.order

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.ui.BottomDialog
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.dpToPx as dp2px
import com.zenvetia.calligraphy.utils.expendClick as expandClickArea
import com.zenvetia.yiyunguess.app_yiyun_native.R.layout as NativeLayoutRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogOrderCouponsBinding
import com.zenvetia.yiyunguess.order.adapter.CouponsAdapter
import com.zenvetia.yiyunguess.order.entity.OrderDetailBean

class CouponsChoiceDialog(
    private var mContext: Context,
    private var json: JsonObject,
    private var dialogBuilder: BottomDialog.Builder,
    private var onSelected: (String) -> Unit,
) : BottomDialog(mContext, dialogBuilder) {
    private lateinit var binding: DialogOrderCouponsBinding
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * The context must be a ViewModelStoreOwner or construction throws a ClassCastException; the
     * instance is shared with anything else using that owner.
     */
    private val viewModel: OrderDetailViewModel =
        ViewModelProvider(mContext as ViewModelStoreOwner).get(OrderDetailViewModel::class.java)

    /**
     * Replaces the stored request before loading, so the observer's later read of getJson sees the
     * same json that produced the coupons.
     */
    fun setJson(json: JsonObject) {
        this.json = json
        viewModel.getCoupons(json)
    }

    fun getJson(): JsonObject = json

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogOrderCouponsBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Enlarges b's touch area by 20, passed to expendClick.
        binding.b.expandClickArea(20)
        binding.b.setOnClickListener { onCloseClick(it) }
        val couponsAdapter = CouponsAdapter(mContext)
        binding.d.adapter = couponsAdapter
        val window = window!!
        // Starting state until coupons arrive: c shown, d and f hidden.
        binding.c.visibility = View.VISIBLE
        binding.d.visibility = View.GONE
        binding.f.visibility = View.GONE
        // The height is fixed at 500 dp converted to pixels, so the sheet never grows with the
        // list.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500.dp2px().toInt())
        window.setGravity(Gravity.BOTTOM)
        // Kept so onStart can force the sheet open; it stays null if onCreate has not run.
        behavior = BottomSheetBehavior.from(
            window.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        )
        // The observer is tied to the host's lifecycle, not the dialog's, so it outlives a
        // dismiss.
        val lifecycleOwner = mContext as LifecycleOwner
        viewModel.coupons.observe(lifecycleOwner) { couponsBeans ->
            if (couponsBeans.isEmpty()) {
                binding.c.visibility = View.VISIBLE
                binding.d.visibility = View.GONE
                binding.f.visibility = View.GONE
                binding.g.text = context.getString(StringRes.confirm)
                return@observe
            }
            // The json must hold a non-null "couponId", or this throws.
            val couponId = getJson()["couponId"].asString
            // Only the first match is checked; for example, with ids "7" and "9" and couponId "9",
            // only the second is checked, and an unknown id leaves all unchecked.
            couponsBeans.find { it.id == couponId }
                ?.let { it.isCheck = true }
            couponsAdapter.replaceAll(couponsBeans)
            binding.c.visibility = View.GONE
            binding.d.visibility = View.VISIBLE
            binding.f.visibility = View.VISIBLE
            binding.g.text = context.getString(StringRes.daily_confirm_used)
        }
        binding.f.setOnClickListener { onNoCouponClick(it) }
        binding.g.setOnClickListener { onConfirmClick(couponsAdapter, it) }
    }

    override fun onStart() {
        super.onStart()
        StatisticsHelper.reportEntity("show", "ordersettlepage_popup")
        // Forces the expanded state each time the dialog starts.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onNoCouponClick(view: View) {
        StatisticsHelper.reportEntity("notused_btn_click", "ordersettlepage_popup")
        onSelected.invoke("")
        dismiss()
    }

    private fun onConfirmClick(couponsAdapter: CouponsAdapter, view: View) {
        StatisticsHelper.reportEntity("confirm_btn_click", "ordersettlepage_popup")
        // The first checked item wins if several are checked.
        val couponsBean: OrderDetailBean.CouponBean? = couponsAdapter.data.find { it.isCheck }
        val couponId = couponsBean?.id ?: ""
        onSelected.invoke(couponId)
        dismiss()
    }

    companion object {
        fun create(
            context: Context,
            json: JsonObject,
            onSelected: (String) -> Unit
        ): CouponsChoiceDialog {
            val builder = BottomDialog.Builder()
            // Sets the builder's layout id to dialog_order_coupons.
            builder.setLayoutId(NativeLayoutRes.dialog_order_coupons)
            return CouponsChoiceDialog(context, json, builder, onSelected)
        }
    }
}
