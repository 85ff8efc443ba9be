/*
 * A RecyclerView row holder that fills one row layout from a MuseDetailList entry, then is
 * restyled as locked or playing. The adapter calls bind first, then one of the two state methods.
 * Each state method sets all four styled views (title colour, index colour, state icon, playing
 * indicator), so a recycled row does not keep the previous row's look.
 */
package com.zenvetia.yiyunguess.muse

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.DateUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R.drawable as DrawableRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.MuseDetailItemBinding
import account.UserInfo

/**
 * The binding defaults to inflating against parentView with attachToRoot false, so RecyclerView
 * can attach the root view itself.
 */
class MuseDetailHolder(
    private var viewType: Int,
    private var parentView: ViewGroup,
    private val binding: MuseDetailItemBinding = MuseDetailItemBinding.inflate(
            LayoutInflater.from(parentView.context), parentView, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(entity: MuseDetailList, position: Int) {
        binding.tvTitle.text = entity.title
        // The position is 0-based, so the first row (position 0) shows "1".
        binding.tvIndex.text = (position+1).toString()
        // A null duration is formatted as 0.
        binding.tvDuration.text = DateUtils.formatDuration(entity.duration ?: 0)
    }

    fun showLockState(locked: Boolean) {
        binding.tvTitle.setTextColor(Color.parseColor("#333333"))
        binding.tvIndex.setTextColor(Color.parseColor("#D3D3D3"))
        // The pause icon shows when the locked flag is true or the user is VIP. The lock icon
        // shows only when both are false.
        if (locked || UserInfo.isVip()) {
            binding.ivState.setImageResource(DrawableRes.muse_detail_list_pause_icon)
        } else {
            binding.ivState.setImageResource(DrawableRes.muse_detail_list_lock_icon)
        }
        binding.playingIndicator.setVisibility(View.GONE)
    }

    fun showPlayingState() {
        binding.tvTitle.setTextColor(Color.parseColor("#8070F5"))
        binding.tvIndex.setTextColor(Color.parseColor("#807664FD"))
        binding.ivState.setImageResource(DrawableRes.muse_detail_list_play_icon)
        binding.playingIndicator.setVisibility(View.VISIBLE)
    }
}
