/*
 * Shares a web page or an image to WeChat after loading a cover bitmap off the main thread. Each
 * share call launches in the activity's lifecycleScope and first tries to decode a bitmap from the
 * given bytes. If that fails, it loads shareItem.cover instead. It then passes the result, which
 * may be null, to WeChatShareUtils for the chat or timeline channel, and finally dismisses the
 * dialog. Because the coroutine belongs to the activity, destroying the activity cancels both the
 * share and the dismissal.
 */
package com.zenvetia.yiyunguess.web

import android.content.Context
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.ShareChannel
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.utils.WeChatShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WebShareUtils {
    /**
     * A non-empty URL takes precedence over coverId. An empty URL with no coverId, or any
     * exception while loading, yields null. Glide's get() blocks the calling thread, which is why
     * the whole body runs on Dispatchers.IO.
     */
    suspend fun getBitmap(context: Context, coverUrl: String?, coverId: Int? = null) = withContext(
        Dispatchers.IO) {
        return@withContext try {
            if (!coverUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .asBitmap()
                    .load(coverUrl)
                    .submit()
                    .get()
            } else {
                coverId?.let {
                    BitmapFactory.decodeResource(context.resources, it)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * An empty array returns null without decoding, and bytes that BitmapFactory cannot decode
     * also give null.
     */
    suspend fun getBitmapWithByteArray(byteArray: ByteArray) = withContext(Dispatchers.IO) {
        return@withContext try {
            if (byteArray.isNotEmpty()) {
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    fun shareImgToWeChat(
        activity: FragmentActivity,
        type: ShareChannel,
        shareItem: ZenvetiaShareWrapBean,
        dialog: BaseBottomDialog?,
        byteArray: ByteArray?
    ) {
        activity.lifecycleScope.launch {
            // Falls back to the cover URL when the byte array is missing or can't be decoded
            val cover = if (byteArray != null && byteArray.isNotEmpty()) {
                getBitmapWithByteArray(byteArray) ?: getBitmap(activity, shareItem.cover)
            } else getBitmap(activity, shareItem.cover)

            // Only the two WeChat channels send anything; any other channel just closes the
            // dialog.
            when (type) {
                ShareChannel.WX_FRIENDS -> {
                    WeChatShareUtils.shareImagePathToSession(activity, cover, shareItem.pageUrl)
                }

                ShareChannel.WX_TIMELINE -> {
                    WeChatShareUtils.shareImagePathToTimeline(activity, cover, shareItem.pageUrl)
                }

                else -> {}
            }
            // The dismissal runs after asynchronous loading, when the activity may already have
            // saved its state; dismissAllowingStateLoss avoids the exception a plain dismiss would
            // throw at that point.
            dialog?.dismissAllowingStateLoss()
        }
    }

    fun sharePageToWeChat(
        activity: FragmentActivity,
        type: ShareChannel,
        shareItem: ZenvetiaShareWrapBean,
        dialog: BaseBottomDialog?,
        byteArray: ByteArray?
    ) {
        activity.lifecycleScope.launch {
            // This uses the same fallback as the image share, and neither share passes a coverId,
            // so without usable bytes or a cover URL the cover is null.
            val cover = if (byteArray != null && byteArray.isNotEmpty()) {
                getBitmapWithByteArray(byteArray) ?: getBitmap(activity, shareItem.cover)
            } else getBitmap(activity, shareItem.cover)
            when (type) {
                ShareChannel.WX_FRIENDS -> {
                    WeChatShareUtils.shareWebpageToSession(
                        activity,
                        shareItem.title,
                        shareItem.content,
                        shareItem.pageUrl,
                        cover
                    )
                }

                ShareChannel.WX_TIMELINE -> {
                    WeChatShareUtils.shareWebpageToTimeline(
                        activity,
                        shareItem.title,
                        shareItem.content,
                        shareItem.pageUrl,
                        cover
                    )
                }

                else -> {}
            }
            dialog?.dismissAllowingStateLoss()
        }
    }
}
