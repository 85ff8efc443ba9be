/*
 * Exercises the app's share sheets under Robolectric, each shown on a bare FragmentActivity from
 * hostActivity(). Each test shows a dialog, pumps the main looper with waitFor so the list lays
 * out, and reads the channel names from the rows. It then taps a row, checks what reached the
 * listener or callback, closes the dialog and checks that it is gone. The fragment-based dialogs
 * are shown through supportFragmentManager and checked with isAdded, while FlutterWebShareDialog
 * is a plain Dialog and is checked with isShowing.
 */
package com.zenvetia.calligraphy

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.ShareChannel
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog
import com.zenvetia.calligraphy.ui.FlutterWebShareDialog
import com.zenvetia.calligraphy.ui.CommonShareDialog
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import androidx.core.os.bundleOf
import com.zenvetia.module.core.R
import com.zenvetia.yiyunguess.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ShareDialogsTest : AppTestBase() {

    private fun host() = hostActivity()

    /**
     * Reads only the rows currently attached to the RecyclerView, so the list must already be laid
     * out; a row without R.id.tv_name fails on the !!.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_name)!!.text.toString()
    }

    @Test
    fun webShareSheetListsChannelsAndReportsTheTappedOne() {
        val activity = host()
        val events = mutableListOf<String>()
        val dialog = ZenvetiaWebShareDialog.create(object : ZenvetiaWebShareDialog.ShareListener {
            override fun onItemClick(channel: ShareChannel, bean: ZenvetiaShareWrapBean, dialog: BaseBottomDialog) {
                events += "${channel.name} ${bean.title}"
            }
            override fun onDialogReady() { events += "ready" }
            override fun onCancel() { events += "cancel" }
        })
        dialog.show(activity.supportFragmentManager, ZenvetiaShareWrapBean("", 0, "页面标题", "内容", "https://h5.example/p"))
        // Idling the main looper lets the fragment create its view and the RecyclerView bind its
        // rows before childCount is read.
        waitFor(200)
        val list = dialog.binding.recyclerView
        assertEquals(listOf("微信好友", "朋友圈"), texts(list))
        list.getChildAt(1).performClick()
        dialog.binding.cancel.performClick()
        waitFor(200)
        // The order shows that onDialogReady fires once when the sheet is shown, before any tap;
        // row index 1 is the timeline channel, and the bean's title travels with it.
        assertEquals(listOf("ready", "WX_TIMELINE 页面标题", "cancel"), events)
        // Tapping cancel both reports onCancel and removes the fragment.
        assertFalse(dialog.isAdded)
    }
}

class ShareDialogsMoreTest : AppTestBase() {

    @Test
    fun flutterShareSheetShowsTheTwoWeChatChannels() {
        val dialog = FlutterWebShareDialog(hostActivity())
        dialog.show()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor(200)
        assertEquals(listOf("微信好友", "朋友圈"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_name)!!.text.toString()
        })
        // This tap comes before shareBean and onShareSelected are set, so it only shows that
        // tapping with neither set does not throw.
        list.getChildAt(0).performClick()
        val bean = ZenvetiaShareWrapBean("", 0, "页面标题", "内容", "https://h5.example/p")
        var picked: Any? = null
        dialog.shareBean = bean
        dialog.onShareSelected = { channel, item, _ -> picked = channel to item }
        list.getChildAt(1).performClick()
        // The callback receives the channel of the tapped row (index 1, the timeline) paired with
        // the bean set on the dialog.
        assertEquals(ShareChannel.WX_TIMELINE to bean, picked)
        dialog.findViewById<View>(R.id.cancel)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun commonShareWithoutWeChatSaysToInstallItAndCloses() {
        val activity = hostActivity()
        // The title reaches the dialog through its fragment arguments under the key "title".
        val dialog = CommonShareDialog().apply { arguments = bundleOf("title" to "一起来听") }
        dialog.show(activity.supportFragmentManager, "share")
        waitFor(200)
        assertEquals(R.style.shareDialogTheme, dialog.theme)
        dialog.requireView().findViewById<View>(R.id.share_session)!!.performClick()
        // With a condition, waitFor returns as soon as the dialog leaves the fragment manager,
        // waiting at most 2000 ms.
        waitFor(2000) { !dialog.isAdded }
        // The Robolectric device has no WeChat installed, so tapping the session channel shows
        // this toast instead of sharing.
        assertEquals("请先安装微信", lastToastText())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun channelChoiceListsTheGivenChannelsAndCloses() {
        val activity = hostActivity()
        val dialog = CommonShareChannelChoiceDialog().apply {
            // The channels arrive as an ArrayList of ShareChannelPolicy under "bundleDataExt",
            // each pairing an icon with a title, and the rows appear in this order.
            arguments = bundleOf("bundleDataExt" to arrayListOf(
                CommonShareChannelChoiceDialog.ShareChannelPolicy(R.drawable.dialog_common_share_channel_choice_icon_wechat, "微信好友"),
                CommonShareChannelChoiceDialog.ShareChannelPolicy(R.drawable.dialog_common_share_channel_choice_icon_timeline, "微信朋友圈")))
        }
        var chosen = ""
        // The callback gets the tapped channel as its second argument.
        dialog.callback = { _, channel -> chosen = channel.title }
        dialog.show(activity.supportFragmentManager, "channels")
        waitFor(200)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.channel_list)!!
        assertEquals(listOf("微信好友", "微信朋友圈"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.title_text)!!.text.toString()
        })
        list.getChildAt(1).performClick()
        assertEquals("微信朋友圈", chosen)
        dialog.requireView().findViewById<View>(R.id.close_button)!!.performClick()
        waitFor(200)
        assertFalse(dialog.isAdded)
    }
}
