package com.zenvetia.calligraphy

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.ShareChannel
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog
import com.zenvetia.module.core.R
import com.zenvetia.yiyunguess.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ShareDialogsTest : AppTestBase() {

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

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
        waitFor(200)
        val list = dialog.binding.recyclerView
        assertEquals(listOf("微信好友", "朋友圈"), texts(list))
        list.getChildAt(1).performClick()
        dialog.binding.cancel.performClick()
        waitFor(200)
        assertEquals(listOf("ready", "WX_TIMELINE 页面标题", "cancel"), events)
        assertFalse(dialog.isAdded)
    }
}
