/*
 * A share sheet fragment that posts a web page link to a WeChat chat or to the timeline through
 * WeChatShareUtils. Arguments carry the title, text, page URL, icon resource, icon URL and theme,
 * and readArguments fills in defaults for the missing ones. onViewCreated sets up the window,
 * binds the views, reads the arguments and then wires the buttons. Each share tap starts a
 * coroutine that runs the optional hook, loads the icon off the main thread, shares and then
 * dismisses.
 */
package com.zenvetia.calligraphy.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.UrlUtils
import com.zenvetia.calligraphy.utils.WeChatShareUtils
import com.zenvetia.module.core.R
import com.zenvetia.module.core.databinding.CommonShareDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonShareDialog : DialogFragment(R.layout.common_share_dialog) {

    private var _binding: CommonShareDialogBinding? = null
    private val binding: CommonShareDialogBinding
        get() = _binding!!

    private val themeResId by lazy {
        // Falls back to shareDialogTheme both when no arguments exist and when the key is absent.
        arguments?.getInt(SHARE_THEME_RES_ID, R.style.shareDialogTheme) ?: R.style.shareDialogTheme
    }

    private var onShareSession: (() -> Unit)? = null
    private var onShareTimeline: (() -> Unit)? = null

    private var pageUrl: String = ""
    private var content: String = ""
    private var title: String = ""
    private var iconRes: Int = -1
    private var iconUrl: String = ""

    companion object {
        private const val SHARE_THEME_RES_ID = "themeResId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or it is not applied.
        setStyle(STYLE_NORMAL, themeResId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog already exists by now, so its window can be adjusted.
        configureWindow()
        this._binding = CommonShareDialogBinding.bind(view)
        readArguments()
        initViews()
        registerListeners()
    }

    private fun initViews() {

    }

    private fun readArguments() {
        title = arguments?.getString("title", "") ?: ""
        if (title.isEmpty()) {
            // The fallback title is a fixed invitation sentence that includes the app's name.
            title = "我正在${AndroidUtils.getAppName(requireContext())}看直播，快来一起看直播吧！"
        }
        content = arguments?.getString("content", "") ?: ""
        pageUrl = arguments?.getString("pageUrl", "") ?: ""
        if (pageUrl.isEmpty()) {
            // The default page carries the brand key and then goes through appendParams. The !!
            // throws if that returns null.
            pageUrl = UrlUtils.appendParams("https://h5.example/#/app?appId=${AppAssetConfig.appBrandKey}")!!
        }
        iconRes = arguments?.getInt("iconId", -1) ?: -1
        // -1 means the caller gave no icon, so the bundled default icon is used.
        if (iconRes == -1) {
            iconRes = R.drawable.share_default_icon
        }
        iconUrl = arguments?.getString("iconUrl", "") ?: ""
    }

    private fun configureWindow() {
        val window = dialog?.window ?: return
        val layoutParams = window.attributes
        window.setGravity(Gravity.BOTTOM)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    private fun registerListeners() {
        binding.cancel.setOnClickListener(this::onCancelClick)
        binding.shareSession.setOnClickListener(this::onShareSessionClick)
        binding.shareTimeline.setOnClickListener(this::onShareTimelineClick)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onShareSessionClick(view: View) {
        lifecycleScope.launch {
            onShareSession?.invoke()
            // loadBitmap suspends until the icon is ready, so sharing and then dismiss wait for
            // it.
            WeChatShareUtils.shareWebpageToSession(
                requireContext(),
                title,
                content,
                pageUrl,
                loadBitmap()
            )
            dismiss()
        }
    }

    private fun onShareTimelineClick(view: View) {
        lifecycleScope.launch {
            onShareTimeline?.invoke()
            WeChatShareUtils.shareWebpageToTimeline(
                requireContext(),
                title,
                content,
                pageUrl,
                loadBitmap()
            )
            dismiss()
        }
    }

    /**
     * Glide's get() blocks, so the load runs on the IO dispatcher. An empty iconUrl goes straight
     * to iconRes, and any failure in loading the URL also falls back to decoding iconRes.
     */
    private suspend fun loadBitmap(): Bitmap = withContext(Dispatchers.IO) {
        return@withContext try {
            if (iconUrl.isNotEmpty()) {
                val glideBitmap = Glide.with(requireContext())
                    .asBitmap()
                    .load(iconUrl)
                    .submit()
                glideBitmap.get()
            } else BitmapFactory.decodeResource(resources, iconRes)
        } catch (e: Exception) {
            BitmapFactory.decodeResource(resources, iconRes)
        }
    }
}
