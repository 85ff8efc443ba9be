/*
 * Exercises shared base classes and helpers under Robolectric: the titled base activity, the image
 * list adapter, image upload with and without compression, statistics reporting, building the VIP
 * list, the tab page listener and the fallback message row. Tests that use the network go through
 * the stub server and check what it received or serves.
 */
package com.zenvetia.calligraphy

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.ImageUpload
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.base.adapter.FullImageAdapter
import com.zenvetia.calligraphy.customtab.HomeMallOptTabPageListener
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.mmkv.bean.VipSetting
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.user.UserVipWrap
import com.zenvetia.calligraphy.user.VipWithUserId
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.message.ui.groupnewnotice.UnknownHolder
import com.zenvetia.module.core.R
import com.zenvetia.yiyunguess.AppTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.StubServer
import java.io.File
import java.net.URL
import kotlin.random.Random
import tab.TabStyler

/** A screen that only sets a title, as the order and phone screens do. */
class TitledScreen : BaseActivity() {
    /**
     * The content holds no action bar, so the title and back views found below must be supplied by
     * BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "content" })
        setTitleText("我的订单")
    }
}

class BaseClassesTest : AppTestBase() {

    @Test
    fun aTitledScreenGetsAnActionBarWhoseBackButtonCloses() {
        val screen = Robolectric.buildActivity(TitledScreen::class.java).setup().get()
        assertEquals("我的订单", screen.findViewById<TextView>(R.id.actionbarTitle)!!.text.toString())
        screen.findViewById<View>(R.id.actionbarButtonBack)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun imageListReportsTheTappedRow() {
        val activity = hostActivity()
        val adapter = FullImageAdapter()
        var tapped = -1
        adapter.setItemClickListener(ItemClickListener { _, position -> tapped = position })
        // A vertical list puts each image URL in its own row, so child 1 is the second URL.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setList(listOf(StubServer.url + "img/a.png", StubServer.url + "img/b.png"))
        // Waits for the rows to lay out before one is tapped.
        waitFor(200)
        assertEquals(2, adapter.itemCount)
        list.getChildAt(1).performClick()
        assertEquals(1, tapped)
    }

    @Test
    fun uploadGivesTheImageItsServerUrl() {
        // Bytes 0 to 99 under a .jpg name; the server must serve back exactly these.
        val bytes = ByteArray(100) { it.toByte() }
        val file = File(app.cacheDir, "avatar.jpg").apply { writeBytes(bytes) }
        val result = runBlocking { ImageUpload.upload(ImageBean(file.absolutePath)) }
        assertTrue(result.isSuccess)
        // Fetching the returned URL from the stub server yields the original bytes.
        assertArrayEquals(bytes, URL(result.value!!.url).readBytes())
        assertEquals(file.absolutePath, result.value!!.filePath)
        // Upload keeps the local file.
        assertTrue(file.exists())
        // The multipart body names the part uploadFile.jpg, whatever the local file is called.
        assertTrue(StubServer.calls.single { it.path == "file/upload/image" }.body.contains("uploadFile.jpg"))
    }

    @Test
    fun aLargePhotoWithoutAnExtensionIsUploadedCompressed() {
        // Seeded, so the noise is the same on every run.
        val r = Random(1)
        val file = File(app.cacheDir, "photo").apply { outputStream().use {
            // Random opaque pixels barely compress, so this 1100 by 1100 lossless PNG is large,
            // and the name has no extension to show its type.
            Bitmap.createBitmap(IntArray(1100 * 1100) { r.nextInt() or (0xff shl 24) }, 1100, 1100, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val result = runBlocking { ImageUpload.upload(ImageBean(file.absolutePath)) }
        // Passes only if the uploaded image is smaller than the file, that is, if it was
        // re-encoded.
        assertTrue(URL(result.value!!.url).readBytes().size < file.length())
    }

    @Test
    fun actionsAreReportedWithTheirPageAndId() {
        // The arguments are action key, page key and action id, in that order, as the asserts
        // below read them back.
        StatisticsHelper.reportEntity("click_sound_card", "psy_soundlist_page", "12")
        // Reports are sent asynchronously, so the test waits up to 3 seconds for the call to reach
        // the stub server.
        waitFor(3000) { StubServer.calls.any { it.path == "statistics/report" } }
        val call = StubServer.calls.single { it.path == "statistics/report" }
        assertEquals("click_sound_card", call.param("actionKey"))
        assertEquals("psy_soundlist_page", call.param("pageKey"))
        assertEquals("12", call.param("actionId"))
    }

    @Test
    fun vipListHasOneEntryPerVipProductWithTheUsersStatus() {
        // Three VIP products are flagged true, false and null, and only the true one, sku -2, is
        // listed. The single user VIP entry belongs to sku -2 and has status 2.
        val wrap = UserVipWrap(
            listOf(VipSetting("on", "off", -2, "艺韵会员", true), VipSetting("on", "off", 5, "其他", false),
                VipSetting("on", "off", 6, "课程会员", null)),
            listOf(VipWithUserId(1, listOf(UserVip(2, -2, "2030-01-01"))))
        )
        val vips = wrap.convUserVips()
        assertEquals(listOf(-2), vips.map { it.skuId })
        assertEquals(2, vips[0].vipStatus)
        assertEquals("2030-01-01", vips[0].expireDate)
        // With no user VIPs the product still appears, with status 0.
        val none = UserVipWrap(listOf(VipSetting("on", "off", -2, "艺韵会员", true)), emptyList()).convUserVips()
        assertEquals(0, none[0].vipStatus)
    }

    @Test
    fun tabPageListenerStylesTheTabThenTellsThePage() {
        val seen = mutableListOf<String>()
        val listener = HomeMallOptTabPageListener()
        // seen records the order of the two calls: the tab must be styled before the page is told.
        listener.tabStyler = object : TabStyler { override fun selectTab(position: Int) { seen += "tab $position" } }
        listener.pageSelectedListener = { p: Int -> seen += "page $p" }
        listener.onPageSelected(2)
        assertEquals(listOf("tab 2", "page 2"), seen)
    }

    @Test
    fun unknownMessageRowIsAnEmptyRow() {
        val holder = UnknownHolder(FrameLayout(hostActivity()))
        // A height of 0 keeps unknown message types from taking up space in the list.
        assertEquals(0, holder.itemView.layoutParams.height)
    }
}
