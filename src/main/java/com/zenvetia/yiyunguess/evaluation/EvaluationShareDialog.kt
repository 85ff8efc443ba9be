/*
 * A dialog with two WeChat targets and a cancel button, pinned to the bottom at full width. Title
 * and cover URL come from the arguments set by newInstance and are read lazily. A target tap
 * starts a coroutine in lifecycleScope that loads the cover off the main thread, passes it or null
 * to the share helper, and then dismisses.
 */
package com.zenvetia.yiyunguess.evaluation

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.utils.WeChatShareUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogEvaluationShareBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares an evaluation (its title, its cover as the thumbnail) to a WeChat chat or the timeline.
 */
class EvaluationShareDialog : DialogFragment(R.layout.dialog_evaluation_share) {

    /**
     * orEmpty makes a missing argument an empty string.
     */
    private val title by lazy { arguments?.getString("title").orEmpty() }
    private val coverUrl by lazy { arguments?.getString("coverUrl").orEmpty() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied once the view exists, so the dialog sits at the bottom with full width and
        // content height.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val binding = DialogEvaluationShareBinding.bind(view)
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvSession.setOnClickListener {
            // The two other text arguments are passed as empty strings; only the title and the
            // thumbnail vary.
            share { WeChatShareUtils.shareWebpageToSession(requireContext(), title, "", "", it) }
        }
        binding.tvTimeline.setOnClickListener {
            share { WeChatShareUtils.shareWebpageToTimeline(requireContext(), title, "", "", it) }
        }
    }

    private fun share(block: (Bitmap?) -> Unit) {
        // Tied to the dialog's lifecycle, so the coroutine is cancelled if the dialog is destroyed
        // first; dismiss runs only after the share call returns.
        lifecycleScope.launch {
            block(loadCover())
            dismiss()
        }
    }

    /** The cover as a bitmap, or null (the share then uses the app icon). */
    private suspend fun loadCover(): Bitmap? = withContext(Dispatchers.IO) {
        if (coverUrl.isEmpty()) null
        else runCatching { Glide.with(requireContext()).asBitmap().load(coverUrl).submit().get() }.getOrNull()
    }

    companion object {
        fun newInstance(title: String, coverUrl: String) = EvaluationShareDialog().apply {
            // The arguments bundle is restored when the fragment is recreated, so title and cover
            // survive.
            arguments = Bundle().apply {
                putString("title", title)
                putString("coverUrl", coverUrl)
            }
        }
    }
}
