/*
 * Drives the ad slot and the test-only settings screen under Robolectric, against the stub server.
 * The first test loads a slot's ads and checks that the web ad opens the in-app web screen and the
 * other opens the teacher dialog. It then saves the teacher's QR code, first without and then with
 * storage permission. The second test changes the user id and network switches, checks which
 * switches reset() keeps, and opens a typed URL.
 */
package com.zenvetia.calligraphy

import account.UserInfo
import android.Manifest
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.base.AppComponentHolder
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.ui.bbs.advertise.ADView
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseType
import com.zenvetia.module.core.R
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.web.ZenvetiaWebActivity
import testswitch.ModifyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.ByteArrayOutputStream

class AdAndTestScreenTest : AppTestBase() {

    @Test
    fun theSlotsAdsShowAndOpenTheirPageOrTheTeachersWeChat() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adView = ADView(host).also { host.setContentView(it) }
        adView.loadAd(AdvertiseType.AD_APP_HEALTH_TEST_RESULT, "", host.lifecycleScope, null)
        // Loading is asynchronous, so the test polls until the banner holds both of the stub
        // server's ads.
        waitFor { adView.bannerAdapter.getOriginalDatas().size == 2 }
        assertEquals(View.VISIBLE, adView.visibility)
        // Order matters: the first ad opens a web page and the second opens the teacher dialog, as
        // the clicks below show.
        val (h5Ad, signAd) = adView.bannerAdapter.getOriginalDatas()
        // A reload without ads hides the slot; the same ads again show it again.
        adView.bindAds(emptyList())
        adView.bindAds(listOf(h5Ad, signAd))
        assertEquals(View.VISIBLE, adView.visibility)

        ADView.clickAdListener(h5Ad, host.lifecycleScope, adView, host)
        // nextStartedActivity pops the intent that the click started.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(ZenvetiaWebActivity::class.java.name, page.component!!.className)
        assertEquals(StubServer.url + "h5/ad1", page.getStringExtra("url"))

        ADView.clickAdListener(signAd, host.lifecycleScope, adView, host)
        waitFor { host.supportFragmentManager.fragments.any { it is AdvertiseAddTeacherWXDialog } }
        val teacher = host.supportFragmentManager.fragments.first { it is AdvertiseAddTeacherWXDialog }

        // Saving the code once the storage permission was refused: the prompt's button asks again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        teacher.requireView().findViewById<View>(R.id.save_button)!!.performClick()
        val retry = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_positive)!!
        assertEquals("确定", retry.text)
        // The prompt's positive button asks the host activity for write permission again.
        retry.performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(host).lastRequestedPermission.requestedPermissions[0])
        // The image behind the ad's picture URL is 64 pixels wide.
        assertEquals(64, imageAt(signAd.positionPic!!).width)

        // Saving the teacher's QR code stores the image that the server sends.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val saved = ByteArrayOutputStream()
        // With inserts numbered from 0, the saved image's URI ends in /1, and writes to it go into
        // saved.
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        // Gives the dialog time to settle after the grant before saving again.
        waitFor(200)
        teacher.requireView().findViewById<View>(R.id.save_button)!!.performClick()
        // The test treats this toast as the end of the save.
        waitFor { lastToastText() == "没有找到微信" }
        // The stored bytes begin with the PNG signature, so the server's PNG was written out.
        assertEquals("\u0089PNG", String(saved.toByteArray(), 0, 4, Charsets.ISO_8859_1))
    }

    @Test
    fun theTestScreenSwitchesUserAndModesUntilReset() {
        UserInfo.userId().set(7)
        val screen = Robolectric.buildActivity(OnlyForTestActivity::class.java).setup().get()
        val binding = screen.binding
        // The screen shows the stored user id when it opens.
        assertEquals("7", binding.currentUserId.text.toString())

        binding.userIdInput.setText("42")
        binding.modifyUserIdButton.performClick()
        binding.useHttpButton.performClick()
        binding.useOnlineButton.performClick()
        assertEquals(42, UserInfo.userId().get())
        // Besides storing the new id, the clicks turn on the user-changed flag and the alternate
        // upload.
        assertTrue(UserInfo.userChanged().get() && AppComponentHolder.getInstance().useAlternateUpload())
        assertTrue(OnlyForTestActivity.isEnabled(ModifyType.MODIFY_USER_ID))

        // reset() turns off the user-id switch but leaves the HTTP switch enabled.
        OnlyForTestActivity.reset()
        assertFalse(OnlyForTestActivity.isEnabled(ModifyType.MODIFY_USER_ID))
        assertTrue(OnlyForTestActivity.isEnabled(ModifyType.MODIFY_USE_HTTP))

        binding.urlInput.setText(StubServer.url + "h5/page")
        // The typed URL is passed unchanged as the url extra of the started screen.
        binding.openUrlButton.performClick()
        assertEquals(StubServer.url + "h5/page", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }
}
