/*
 * ADView is a FrameLayout that shows advertisements in a looping banner and acts as its own
 * ViewModelStoreOwner. Construction reads styled attributes (aspect ratios, loop time, indicator
 * margins), inflates the layout, adjusts constraints and routes item clicks into clickAdListener.
 * loadAd fetches ads through AdvertiseViewModel in a coroutine and passes them to bindAds. bindAds
 * toggles visibility, fills the adapter, and picks one of two indicators and ratios from the first
 * ad's style. clickAdListener reports the click, records it through the view model, then lets each
 * caller hook claim the action before the default navigation runs.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.utils.DisplayUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.isSameElements
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.module.core.R
import com.zenvetia.module.core.databinding.AdViewLayoutBinding
import com.youth.banner.config.BannerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import webview.WebPageBuilder as H5Router

class ADView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelStoreOwner {

    lateinit var binding: AdViewLayoutBinding
    var ratioStr: String? = null
    var ratioStrTwo: String? = null
    var actionH5: ((AdvertiseDataObject) -> Boolean)? = null
    var actionNative: ((AdvertiseDataObject) -> Boolean)? = null
    var actionSign: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Boolean)? = null
    var actionProd: ((AdvertiseDataObject) -> Boolean)? = null
    var actionVisible: ((Boolean, AdvertiseDataObject?) -> Unit)? = null
    /**
     * Reports 0 while no adapter is set, as happens in edit mode where the adapter is never
     * attached.
     */
    val adPagerSize get() = binding.c.adapter?.itemCount ?: 0

    val bannerAdapter: CommonBannerAdapter = CommonBannerAdapter()
    private var mViewModelStore: ViewModelStore = ViewModelStore()
    /**
     * 8dp converted to pixels, e.g. density 3 gives 24 px; the layout preview uses a fixed 16 px
     * instead.
     */
    private val defaultMargin: Int =
        if (!isInEditMode) (DisplayUtils.getDensity() * 8).toInt() else 16

    private fun initView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) {
        // These defaults stay in effect when the view is created without attributes.
        var loopTime = BannerConfig.LOOP_TIME

        var onePicMarginBottom = defaultMargin
        var twoPicMarginTop = defaultMargin
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.ADView, defStyleAttr, 0)
            ratioStr = typedArray.getString(R.styleable.ADView_ad_ratio)
            ratioStrTwo = typedArray.getString(R.styleable.ADView_ad_ratio_twopic)
            loopTime = typedArray.getInteger(R.styleable.ADView_ad_loop_time, BannerConfig.LOOP_TIME)
            onePicMarginBottom =
                typedArray.getDimensionPixelSize(R.styleable.ADView_ad_onepic_marginbottom, defaultMargin)
            twoPicMarginTop =
                typedArray.getDimensionPixelSize(R.styleable.ADView_ad_twopic_margintop, defaultMargin)
            // The two-picture ratio falls back to the one-picture ratio, so a layout that sets
            // only ad_ratio gets the same shape for both styles.
            if (ratioStrTwo.isNullOrEmpty()) {
                ratioStrTwo = ratioStr
            }

            typedArray.recycle()
        }

        binding = AdViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // If either ratio is set, the height becomes 0 and the bottom constraint is dropped, so
        // the dimension ratio applied later in applyRatio decides the height.
        if (!(ratioStr.isNullOrEmpty() && ratioStrTwo.isNullOrEmpty())) {
            var layoutParams = binding.c.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = 0
            binding.c.layoutParams = layoutParams
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.c.parent as ConstraintLayout)
            constraintSet.clear(binding.c.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(binding.c.parent as ConstraintLayout)
        }

        // Both the normal and the gone margins are set, so the indicator spacing holds even when
        // the neighbouring view is GONE.
        ConstraintSet().apply {
            clone(binding.d.parent as ConstraintLayout)
            setMargin(binding.d.id, ConstraintSet.BOTTOM, onePicMarginBottom)
            setGoneMargin(binding.d.id, ConstraintSet.BOTTOM, onePicMarginBottom)
            setMargin(binding.e.id, ConstraintSet.TOP, twoPicMarginTop)
            setGoneMargin(binding.e.id, ConstraintSet.TOP, twoPicMarginTop)
            applyTo(binding.c.parent as ConstraintLayout)
        }
        binding.c.setLoopTime(loopTime.toLong())
        if (!isInEditMode) {
            // Outside edit mode the context is cast to FragmentActivity, so the view must be
            // inflated with an activity of that type.
            binding.c.addBannerLifecycleObserver(
                if (context is Fragment) context.viewLifecycleOwner
                else (context as FragmentActivity)
            ).adapter = bannerAdapter
        }
        // Clicks are handled only while a view-tree lifecycle owner exists; its scope runs the
        // click-record coroutine. No trial hook is passed, so trial ads always use the default
        // route.
        bannerAdapter.setOnItemClickListener { ad ->
            findViewTreeLifecycleOwner()?.lifecycleScope?.let {
                clickAdListener(
                    ad,
                    it,
                    this,
                    context,
                    actionH5,
                    actionNative,
                    actionSign,
                    actionProd,
                )
            }
        }
    }

    private var advertiseViewModel: AdvertiseViewModel

    /**
     * Kotlin runs initializers in textual order, so defaultMargin, bannerAdapter and
     * mViewModelStore already exist when initView and ViewModelProvider read them.
     */
    init {
        initView(context, attrs, defStyleAttr)
        advertiseViewModel = ViewModelProvider(this).get(AdvertiseViewModel::class.java)
    }


    /**
     * A null or blank ratio leaves the current constraints untouched; otherwise the value is
     * passed unchanged to ConstraintSet.setDimensionRatio.
     */
    private fun applyRatio(ratio: String?) {
        if (!ratio.isNullOrBlank()) {
            ConstraintSet().apply {
                clone(binding.root)
                setDimensionRatio(binding.c.id, ratio)
                applyTo(binding.root)
            }
        }
    }

    /**
     * 加载广告
     */
    fun loadAd(
        type: AdvertiseType,
        skuId: String,
        scoped: CoroutineScope?,
        extMap: Map<String, Int>?,
    ) {
        // An explicit scope wins over the view-tree lifecycle scope; if neither exists nothing
        // loads and bindAds is never called. A null result is bound as an empty list, which hides
        // the view.
        val scope = scoped ?: findViewTreeLifecycleOwner()?.lifecycleScope
        scope?.launch(KotlinExt.coroutineExceptionHandler) {
            val data = advertiseViewModel.loadAds(type, skuId, extMap)
            bindAds(data ?: emptyList())
        }
    }

    fun bindAds(data: List<AdvertiseDataObject>?) {
        if (data.isNullOrEmpty()) {
            visibility = View.GONE
            actionVisible?.invoke(false, null)
        } else {
            // The visibility callback fires before the duplicate check, so it runs on every
            // non-empty bind, even when the data is unchanged.
            actionVisible?.invoke(true, data[0])
            visibility = View.VISIBLE
            // An identical list skips the adapter refresh, the indicator choice and the page
            // reset, so the banner keeps its current page.
            if (bannerAdapter.getOriginalDatas().isSameElements(data)) {
                return
            }
            bannerAdapter.updateData(data)
            bannerAdapter.notifyDataSetChanged()
            // Only the first ad's style decides the layout: style 2 uses the two-picture ratio and
            // indicator e, and any other value uses ratio and indicator d. Either indicator shows
            // only when there is more than one item.
            when (data[0].style) {
                2 -> {
                    applyRatio(ratioStrTwo)
                    binding.c.setIndicator(binding.e, false)
                    binding.e.visibility =
                        if (bannerAdapter.itemCount > 1) View.VISIBLE else View.GONE
                    binding.d.visibility = View.GONE
                }
                else -> {
                    applyRatio(ratioStr)
                    binding.c.setIndicator(binding.d, false)
                    binding.d.visibility =
                        if (bannerAdapter.itemCount > 1) View.VISIBLE else View.GONE
                    binding.e.visibility = View.GONE
                }
            }
            // Set after every new data set, so the banner restarts from the same position.
            binding.c.currentItem = 1
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        return mViewModelStore
    }

    override fun onDetachedFromWindow() {
        // Clearing the store on detach releases the view models created through this view.
        viewModelStore.clear()
        super.onDetachedFromWindow()
    }


    companion object {

        /**
         * Sits in the companion so other screens can reuse the same click handling with their own
         * scope and ViewModelStoreOwner.
         */
        fun clickAdListener(
            adItem: AdvertiseDataObject,
            scope: CoroutineScope,
            viewModelStoreOwner: ViewModelStoreOwner,
            context: Context,
            actionH5: ((AdvertiseDataObject) -> Boolean)? = null,
            actionNative: ((AdvertiseDataObject) -> Boolean)? = null,
            actionSign: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Boolean)? = null,
            actionProd: ((AdvertiseDataObject) -> Boolean)? = null,
            actionTrial: ((AdvertiseDataObject) -> Boolean)? = null,
        ) {
            // The report always uses the page name home_page, wherever the view sits.
            StatisticsHelper.reportActionIds(
                "click_adver_pic",
                "home_page", arrayOf(adItem.id.toString())
            )
            // Called from ADView, the owner is the view itself, so this returns the same instance
            // as advertiseViewModel.
            val viewModel = ViewModelProvider(viewModelStoreOwner)[AdvertiseViewModel::class.java]
            // clickAd runs in the background; openAd below does not wait for it.
            scope.launch {
                viewModel.clickAd(adItem)
            }
            // In each branch the caller's hook handles the ad only when it returns true; false or
            // a missing hook falls through to the default action.
            viewModel.openAd(context,
                adItem,
                clickH5 = {
                    if (actionH5?.invoke(it) != true) {
                        val url = adItem.h5Url
                        // A missing URL is opened as an empty string.
                        H5Router().url(url ?: "").open()
                    }
                },
                clickSign = { ad, sign ->
                    if (actionSign?.invoke(ad, sign) != true) {
                        // A dialog cannot be shown from an Application context, so this returns
                        // from the openAd lambda without showing anything.
                        if (context is Application) return@openAd
                        val fragmentManager = when (context) {
                            is Fragment -> context.childFragmentManager
                            else -> (context as FragmentActivity).supportFragmentManager
                        }
                        AdvertiseAddTeacherWXDialog.show(fragmentManager, sign)
                    }
                },
                clickNative = {
                    if (actionNative?.invoke(it) != true)
                        AdvertiseViewModel.gotoNative(context, adItem)
                },
                clickProd = {
                    if (actionProd?.invoke(it) != true)
                        ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity").withInt("courseType", 1001).withParcelable("adItem", it).navigation(context)
                },
                clickTrial = {
                    if (actionTrial?.invoke(it) != true)
                        ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity").withInt("courseType", 1002).withParcelable("adItem", it).navigation(context)
                })
        }
    }

}
