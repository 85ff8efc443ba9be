/*
 * Shows PlayerManager's playlist as titles with durations and marks the current track. Tapping an
 * entry plays it through playAt and closes the dialog.
 */
package com.zenvetia.yiyunguess.muse.play

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.DateUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.DialogAudioListBinding
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ItemAudioListBinding

/**
 * 播放列表弹窗: 点击一项即播放该音频。
 */
class AudioListDialog : DialogFragment(R.layout.dialog_audio_list) {

    companion object {
        fun newInstance(): AudioListDialog = AudioListDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogAudioListBinding.bind(view)
        val player = PlayerManager.instance
        binding.audioList.layoutManager = LinearLayoutManager(requireContext())
        binding.audioList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The adapter reads PlayerManager directly each time instead of holding its own list,
            // and it is never notified. The rows therefore show the playlist and current track as
            // they were when each row was bound.
            override fun getItemCount(): Int = player.getPlaylistSize()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    ItemAudioListBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = ItemAudioListBinding.bind(holder.itemView)
                // getPlaylist returns a fresh copy on every call, so each bind copies the whole
                // list to take one entry.
                val track = player.getPlaylist()[position]
                item.title.text = track.title
                // A track without a duration shows as 0.
                item.duration.text = DateUtils.formatDuration(track.duration ?: 0)
                // The track playing is drawn in the player's colour.
                item.title.setTextColor(Color.parseColor(if (track == player.currentTrack()) "#8070F5" else "#333333"))
                holder.itemView.setOnClickListener {
                    // playAt starts from the beginning even when the tapped track is the one
                    // already playing.
                    player.playAt(position)
                    dismiss()
                }
            }
        }
        binding.close.setOnClickListener { dismiss() }
    }
}
