/*
 * Drives the VIP page from VipViewModel LiveData. onCreate wires the adapters and buttons and
 * loads the VIP info and coupons for skuId, and observeViewModel turns each emission into views.
 * The shown price is recomputed whenever a product is picked or the coupon list changes. Buying
 * fetches pay parameters, hands them to WeChat and remembers the order number. onResume then asks
 * for its pay state until it is reported paid, which reloads the page and the stored VIP. Taking
 * coupons reloads the coupon list, and the result flows back through the same observer.
 */
package com.zenvetia.yiyunguess.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.formatTwoDecimals as formatFloat
import com.zenvetia.calligraphy.utils.pay.WxPayChecker
import com.zenvetia.calligraphy.utils.pay.WxPayLauncher
import com.zenvetia.yiyunguess.app_yiyun_native.NativeSdk
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityBuyVipBinding
import com.zenvetia.yiyunguess.vip.bean.LinkTeacherBean
import com.zenvetia.yiyunguess.vip.bean.VipCouponBean
import com.zenvetia.yiyunguess.vip.bean.VipProd
import kotlinx.coroutines.launch
import result.ApiResult as DataResult

/**
 * The VIP purchase page: the user's VIP, the products, the coupons of the product line, the
 * price after the coupons taken, ordering and paying through WeChat, and a teacher to contact.
 * A paid order sets RESULT_OK and refreshes the stored VIP.
 */
class BuyVipActivity : BaseActivity() {

    companion object {
        /**
         * [skuId] is the product line whose VIP is sold (-2 is this app's own); with
         * [showCouponPopup] the coupons still to take are offered in a pop-up when they arrive.
         */
        fun createIntent(context: Context, skuId: Int, showCouponPopup: Boolean): Intent =
            Intent(context, BuyVipActivity::class.java)
                .putExtra("skuId", skuId)
                .putExtra("showCouponPopup", showCouponPopup)
    }

    private lateinit var binding: ActivityBuyVipBinding
    private val viewModel: VipViewModel by viewModels()
    private val prodAdapter = VipProdAdapter()
    private val couponAdapter = VipCouponAdapter()
    /**
     * Read lazily from the intent, -2 when the extra is absent; every load and coupon take uses
     * it.
     */
    private val skuId by lazy { intent.getIntExtra("skuId", -2) }
    /**
     * Set from the intent in onCreate. The coupon observer clears it before showing the pop-up, so
     * later coupon reloads never reopen it.
     */
    private var showCouponPopup = false

    /** The order handed to WeChat; its pay state is asked for each time the page shows again. */
    private var payingOrderNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitleText(getString(StringRes.buy_vip_title))
        showCouponPopup = intent.getBooleanExtra("showCouponPopup", false)
        binding.rvProd.adapter = prodAdapter
        binding.rvCoupon.adapter = couponAdapter
        prodAdapter.setItemClickListener { _, _ -> showPrice() }
        // A tap on a coupon already taken (hasStatus true) does nothing.
        couponAdapter.setOnItemClickListener { coupon, _ ->
            if (!coupon.hasStatus) takeCoupons(mutableSetOf(coupon))
        }
        binding.btnBuy.setOnClickListener {
            // Nothing happens while the product list is still empty.
            selectedProd()?.let { viewModel.buyVip(it.productSkuId, "ITEM_PAGE") }
        }
        binding.tvLinkTeacher.setOnClickListener { viewModel.loadLinkTeacher("VIP") }
        observeViewModel()
        viewModel.loadVipInfo(skuId)
        viewModel.loadCoupons(skuId)
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, when no order is pending and nothing is queried.
        // After WeChat returns, each resume queries again until the order is reported paid.
        payingOrderNo?.let { lifecycleScope.launch { viewModel.queryPayStatus(it) } }
    }

    private fun observeViewModel() {
        viewModel.getVipInfo().observe(this) { info ->
            binding.tvMemberName.text = info.memberName
            // A null expireDate shows the not-opened text instead of a date.
            binding.tvExpireDate.text = info.expireDate?.let { getString(StringRes.vip_expire_date, it) }
                ?: getString(StringRes.vip_not_open)
            prodAdapter.setList(info.vipList)
            // Cleared first because this observer runs again after each paid reload; without it
            // the intro images would stack up in duplicate.
            binding.llIntro.removeAllViews()
            info.vipService.forEach { intro ->
                val image = ImageView(this).apply { adjustViewBounds = true }
                binding.llIntro.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                Glide.with(this).load(intro.imageUrl).into(image)
            }
        }
        viewModel.getCouponWrap().observe(this) { wrap ->
            couponAdapter.setList(wrap.couponList)
            // The coupon total feeds the price, so the price is redrawn on every coupon update.
            showPrice()
            val untaken = wrap.couponList.orEmpty().filter { !it.hasStatus }
            if (showCouponPopup && untaken.isNotEmpty()) {
                showCouponPopup = false
                VipCouponDialog.newInstance { dialog ->
                    takeCoupons(untaken.toMutableSet())
                    dialog.dismissAllowingStateLoss()
                }.apply {
                    // The pop-up's amount is the sum of the untaken coupons; e.g. 10 and 5.5 give
                    // 15.5, formatted with formatTwoDecimals.
                    setBundleData(untaken.sumOf { it.couponAmount.toDouble() }.toFloat().formatFloat())
                }.show(supportFragmentManager, "vipCoupon")
            }
        }
        viewModel.getVipPay().observe(this) { pay ->
            payingOrderNo = pay.orderNo
            if (WxPayChecker().check(this, "FM_WEIXIN")) {
                WxPayLauncher.launch(
                    this, pay.partnerId, pay.prepayId, pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign
                )
            } else {
                ToastUtils.show(this, getString(StringRes.wx_app_not_installed_tips))
            }
        }
        viewModel.getMessage().observe(this) { ToastUtils.show(this, it) }
        // Only a true result acts. A false one leaves payingOrderNo set, so the next resume asks
        // again.
        viewModel.getPayStatus().observe(this) { paid ->
            if (paid) {
                payingOrderNo = null
                setResult(RESULT_OK)
                ToastUtils.show(this, getString(StringRes.vip_pay_success))
                viewModel.loadVipInfo(skuId)
                viewModel.loadCoupons(skuId)
                NativeSdk.updateVipInfo()
            }
        }
        // Result states other than success and the two error kinds are ignored.
        viewModel.getLinkTeacher().observe(this) { result ->
            when (result) {
                is DataResult.Success -> openMiniProgram(result.value)
                is DataResult.Error.Failure -> ToastUtils.show(this, result.message)
                is DataResult.Error.Exception -> ToastUtils.show(this, result.message)
                else -> {}
            }
        }
    }

    private fun selectedProd(): VipProd? =
        if (prodAdapter.itemCount == 0) null else prodAdapter.getItem(prodAdapter.getSelectedPosition())

    /** The chosen product's price less the coupons taken (the server's total), never below 0. */
    private fun showPrice() {
        val prod = selectedProd() ?: return
        // Until the coupons have loaded the discount is 0, so the full price is shown.
        val discount = viewModel.getCouponWrap().value?.totalCouponAmount ?: 0f
        // E.g. salePrice 99 with 20 in coupons taken shows 79; with 120 taken it shows 0 instead
        // of -21.
        binding.tvPrice.text = getString(StringRes.vip_pay_price, maxOf(0f, prod.salePrice - discount).formatFloat())
    }

    private fun takeCoupons(coupons: MutableSet<VipCouponBean>) {
        lifecycleScope.launch {
            val resp = viewModel.takeVipCoupon(skuId, coupons)
            // On success the coupons are reloaded, and their observer refreshes the list and the
            // price. On failure the response's error is shown.
            if (resp.isSuccess) viewModel.loadCoupons(skuId) else ToastUtils.show(this@BuyVipActivity, resp.error)
        }
    }

    private fun openMiniProgram(teacher: LinkTeacherBean) {
        // Uses the release app key. Without WeChat installed, a toast is shown and nothing is
        // launched.
        val api = WXAPIFactory.createWXAPI(this, AppAssetConfig.wxAppKeyRelease)
        if (!api.isWXAppInstalled) {
            ToastUtils.show(this, getString(StringRes.vip_wx_mini_not_installed))
            return
        }
        api.sendReq(WXLaunchMiniProgram.Req().apply {
            // The teacher's originId selects the mini program and pagePath selects the page inside
            // it.
            userName = teacher.originId
            path = teacher.pagePath
        })
    }
}
