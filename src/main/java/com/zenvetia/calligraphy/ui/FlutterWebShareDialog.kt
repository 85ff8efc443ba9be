/*
 * A bottom sheet that lists two WeChat share channels. A tap looks up the channel by position and
 * hands it, with the current shareBean and the dialog itself, to onShareSelected. The caller does
 * the sharing and decides when to dismiss. Cancel only dismisses the sheet.
 */
package com.zenvetia.calligraphy.ui

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvetia.module.core.databinding.DialogZenvetiaWebShareBinding
import android.content.Context

class FlutterWebShareDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Read at tap time, so the caller may set it after the dialog is shown.
     */
    var shareBean: ZenvetiaShareWrapBean? = null
    /**
     * Set by the caller, like shareBean; while it is null, taps do nothing.
     */
    var onShareSelected: ((ShareChannel, ZenvetiaShareWrapBean?, FlutterWebShareDialog) -> Unit)? = null

    private lateinit var binding: DialogZenvetiaWebShareBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogZenvetiaWebShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupShareList()
    }

    private fun setupShareList() {
        binding.cancel.setOnClickListener(this::onCancelClick)
        val shareAdapter = ShareMoreAdapter()
        shareAdapter.setList(
            listOf(
                ShareChannel.WX_FRIENDS,
                ShareChannel.WX_TIMELINE
            )
        )
        binding.recyclerView.adapter = shareAdapter
        shareAdapter.addItemListener {
            onItemClick { _, position ->
                val shareChannel = shareAdapter.getItem(position)
                // Passing the dialog lets the handler dismiss it once sharing starts.
                onShareSelected?.invoke(shareChannel, shareBean, this@FlutterWebShareDialog)
            }
        }
    }

    private fun onCancelClick(view: View) {
        this.dismiss()
    }

}
