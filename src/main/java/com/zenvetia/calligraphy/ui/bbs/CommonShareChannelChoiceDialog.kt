/*
 * Shows a full-width dialog anchored to the bottom that lists share channels from its arguments,
 * one RecyclerView row per channel. The caller puts a Parcelable list of ShareChannelPolicy under
 * "bundleDataExt". The dialog reads that list lazily and the adapter renders it. A tap on a row
 * hands the dialog and that channel to callback. The binding is created in onCreateView and must
 * exist before onViewCreated wires the close button and the adapter.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.utils.DisplayUtils
import com.zenvetia.module.core.databinding.AdapterCommonShareChannelBinding
import com.zenvetia.module.core.databinding.DialogCommonShareChannelChoiceBinding
import com.zenvetia.module.core.R.drawable as Drawables

/**
 * 通用分享渠道选择对话框 - [CommonShareChannelChoiceDialog].
 *
 * 使用 Dialog + RecyclerView 模式展示可选的分享渠道.
 */
class CommonShareChannelChoiceDialog :
  CustomSizeGravityDialog(
    ViewGroup.LayoutParams.MATCH_PARENT,
    (180 * DisplayUtils.metrics.screenWidth()).toInt(),
    Gravity.BOTTOM
  ) {
  /**
   * Set by the caller. It is read at click time, so while it is null, taps do nothing.
   */
  var callback: ((CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit)? = null

  companion object {
    private val WECHAT_FRIEND: ShareChannelPolicy =
      object : ShareChannelPolicy(
        icon = Drawables.dialog_common_share_channel_choice_icon_wechat,
        title = "微信好友"
      ) {}
    private val WECHAT_TIMELINE: ShareChannelPolicy =
      object : ShareChannelPolicy(
        icon = Drawables.dialog_common_share_channel_choice_icon_timeline,
        title = "微信朋友圈"
      ) {}
  }

  private lateinit var binding: DialogCommonShareChannelChoiceBinding

  /**
   * Read once, on first access by the adapter. requireArguments throws if no arguments were set,
   * and a missing key gives an empty list, so no rows appear.
   */
  private val shareChannels: ArrayList<ShareChannelPolicy> by lazy {
    requireArguments().getParcelableArrayList<ShareChannelPolicy>("bundleDataExt") ?: ArrayList()
  }

  private val shareAdapter: ShareAdapter by lazy {
    ShareAdapter(requireContext())
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {

    binding =
      DialogCommonShareChannelChoiceBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindListeners()

    binding.channelList.adapter = shareAdapter
  }

  private fun bindListeners() {
    binding.closeButton.setOnClickListener {
      // Allowing state loss lets the close tap dismiss even after the host's state has been saved,
      // where a plain dismiss would throw.
      dismissAllowingStateLoss()
    }
  }

  /**
   * A channel is just a drawable id and a title. The class is open, and the companion builds its
   * channels as anonymous subclasses.
   */
  open class ShareChannelPolicy(@DrawableRes val icon: Int, val title: String) :
    IKeepEntity, Parcelable {

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      // Writes icon first, then title. createFromParcel reads them in the same order, so both
      // methods must change together.
      dest.writeInt(icon)
      dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<ShareChannelPolicy> {
      override fun createFromParcel(parcel: Parcel): ShareChannelPolicy {
        // The !! relies on title always being written from a non-null String.
        return ShareChannelPolicy(parcel.readInt(), parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<ShareChannelPolicy?> {
        return arrayOfNulls(size)
      }
    }
  }

  private inner class ShareAdapter(private val context: Context) :
    RecyclerView.Adapter<ShareAdapter.ViewHolder>() {
    private val inflater by lazy {
      LayoutInflater.from(context)
    }

    inner class ViewHolder(
      private val binding: AdapterCommonShareChannelBinding
    ) :
      RecyclerView.ViewHolder(binding.root) {

      fun bind(data: ShareChannelPolicy?) {
        // A null item leaves the row's views unchanged.
        data ?: return
        binding.iconImage.setImageResource(data.icon)
        binding.titleText.text = data.title
        binding.root.setOnClickListener {
          // Passes the dialog itself so the receiver can dismiss it once it has handled the chosen
          // channel.
          callback?.invoke(this@CommonShareChannelChoiceDialog, data)
        }
      }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      holder.bind(shareChannels[position])
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): ViewHolder {
      val binding = AdapterCommonShareChannelBinding.inflate(inflater, parent, false)
      return ViewHolder(binding)
    }

    /**
     * onBindViewHolder indexes the same list, so every position from 0 up to size stays in range.
     */
    override fun getItemCount() = shareChannels.size

  }
}
