/*
 * Shows a bottom dialog offering share channels for a `ZenvetiaShareWrapBean` and reports the
 * user's choice to a `ShareListener`. The caller uses `create` to attach the listener, then `show`
 * to put the bean into the fragment arguments. `onCreateView` inflates the binding, and
 * `onViewCreated` builds the channel list from the arguments before calling `onDialogReady`. The
 * listener is held only in a field, so every callback is skipped when it is null.
 */
package com.zenvetia.calligraphy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.utils.showDialogIfNotShown
import com.zenvetia.module.core.databinding.DialogZenvetiaWebShareBinding

class ZenvetiaWebShareDialog : BaseBottomDialog() {

    companion object {

        fun create(listener: ShareListener): ZenvetiaWebShareDialog {
            return ZenvetiaWebShareDialog().also {
                it.listener = listener
            }
        }

        /**
         * Notifies the listener before dismissing. `dismissAllowingStateLoss` avoids throwing if
         * the state has already been saved.
         */
        private fun onCancelClick(dialog: ZenvetiaWebShareDialog, v: View) {
            dialog.listener?.onCancel()
            dialog.dismissAllowingStateLoss()
        }
    }


    /**
     * Assigned in `onCreateView`; any access before that throws.
     */
    lateinit var binding: DialogZenvetiaWebShareBinding

    var listener: ShareListener? = null

    /**
     * Replaces any existing arguments with a new bundle holding only the bean.
     */
    private fun setBeanArgument(bean: ZenvetiaShareWrapBean) {
        val bundle = Bundle()
        bundle.putParcelable("bundleData", bean)
        this.arguments = bundle
    }

    private fun initViews() {
        // The bean may be absent if `show` was never called with one.
        val bean = arguments?.getParcelable<ZenvetiaShareWrapBean?>("bundleData")
        binding.cancel.setOnClickListener {
            onCancelClick(this, it)
        }

        val adapter = ShareMoreAdapter()
        //默认渠道
        val defaultChanelList =
            mutableListOf<ShareChannel>(ShareChannel.WX_FRIENDS, ShareChannel.WX_TIMELINE)
        //是否展示转发入口
        if (bean?.showForward == true) {
            defaultChanelList.add(ShareChannel.FORWARD)
        }
        adapter.setList(defaultChanelList)
        binding.recyclerView.adapter = adapter
        // Without a bean the channels are still listed, but taps are not wired to anything.
        if (bean == null) return
        adapter.addItemListener {
            // The tapped position maps directly to the channel at that index in the adapter's
            // list.
            onItemClick { _, position ->
                val item = adapter.getItem(position)
                this@ZenvetiaWebShareDialog.listener?.onItemClick(item, bean, this@ZenvetiaWebShareDialog)
            }
        }

    }

    /**
     * Arguments are set before showing, so they are already in place when `initViews` reads them.
     */
    fun show(fragManger: FragmentManager, item: ZenvetiaShareWrapBean) {
        setBeanArgument(item)
        showDialogIfNotShown(fragManger, "zenvetiaWebShare")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogZenvetiaWebShareBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after `initViews`, so the list and click handling are ready when the listener is
        // told.
        listener?.onDialogReady()
    }


    /**
     * Callbacks from the dialog. `onItemClick` also receives the dialog itself so the receiver can
     * dismiss it.
     */
    interface ShareListener {

        fun onItemClick(channel: ShareChannel, bean: ZenvetiaShareWrapBean, dialog: BaseBottomDialog)

        fun onDialogReady()

        fun onCancel()
    }
}
