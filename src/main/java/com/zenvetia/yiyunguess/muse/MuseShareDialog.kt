/*
 * Renders the share card from the cover, title and intro set by newInstance. On either WeChat
 * button it snapshots that card into a bitmap, hands it to WeChatShareUtils and dismisses; cancel
 * only dismisses.
 */
package com.zenvetia.yiyunguess.muse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.utils.WeChatShareUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogMuseShareBinding

/**
 * 冥想音频分享弹窗: 把封面、标题和简介做成卡片图, 分享到微信好友或朋友圈。
 */
class MuseShareDialog : DialogFragment(R.layout.dialog_muse_share) {

    companion object {
        fun newInstance(imageUrl: String, title: String, intro: String): MuseShareDialog? {
            return MuseShareDialog().apply {
                arguments = bundleOf("imageUrl" to imageUrl, "title" to title, "intro" to intro)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogMuseShareBinding.bind(view)
        // A missing imageUrl argument becomes an empty URI.
        binding.cover.setImageURI(arguments?.getString("imageUrl") ?: "")
        binding.title.text = arguments?.getString("title")
        binding.intro.text = arguments?.getString("intro")
        binding.shareSession.setOnClickListener {
            WeChatShareUtils.shareImageToSession(requireContext(), cardBitmap(binding.card))
            dismiss()
        }
        binding.shareTimeline.setOnClickListener {
            WeChatShareUtils.shareImageToTimeline(requireContext(), cardBitmap(binding.card))
            dismiss()
        }
        binding.cancel.setOnClickListener { dismiss() }
    }

    /** The card as the user sees it. */
    private fun cardBitmap(card: View): Bitmap {
        // Bitmap.createBitmap throws for a width or height of 0, so a card not yet laid out yields
        // a 1x1 bitmap instead of a crash; ARGB_8888 keeps transparency.
        val bitmap = Bitmap.createBitmap(card.width.coerceAtLeast(1), card.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // draw paints the card and its children, at their current size, onto the bitmap.
        card.draw(Canvas(bitmap))
        return bitmap
    }
}
