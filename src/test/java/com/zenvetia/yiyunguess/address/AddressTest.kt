/*
 * Drives the shipping-address screens against the stub server's AddressArea, logged in as USER
 * before each test. saved() seeds an address straight into the stub store, and open() builds an
 * activity from an intent. pickRegion, type and fill operate the edit form by view id. Each test
 * then checks what the screens show, the result they set, and what the store holds after saving,
 * editing or deleting.
 */
package com.zenvetia.yiyunguess.address

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenvetia.yiyunguess.AppTestBase
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.order.USER
import com.zenvetia.yiyunguess.order.latestDialog
import com.zenvetia.yiyunguess.order.login
import com.zenvetia.yiyunguess.order.rowOf
import com.zenvetia.yiyunguess.order.texts
import com.zenvetia.yiyunguess.order.toastText
import com.zenvetia.yiyunguess.order.viewWithText
import com.zenvetia.yiyunguess.order.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AddressArea

/** Shipping addresses: the list chosen from an order, add, edit, delete and the region picker. */
@Config(qualifiers = "w400dp-h2000dp")
class AddressTest : AppTestBase() {

    @Before
    fun user() = login()

    /**
     * Writes the address for USER directly into the stub store and returns the stored record,
     * whose id the tests use; isDefault 1 marks a default address.
     */
    private fun saved(name: String, isDefault: Int = 0) = AddressArea.add(USER, JsonObject().apply {
        addProperty("userName", name); addProperty("telNumber", "13900139000"); addProperty("provinceName", "北京市")
        addProperty("cityName", "北京市"); addProperty("countyName", "海淀区"); addProperty("detailInfo", "中关村大街 1 号")
        addProperty("isDefault", isDefault)
    })

    /**
     * setup() takes the activity through create, start and resume, so its views exist on return.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /** Taps the region field and picks the three regions in the picker. */
    private fun Activity.pickRegion(vararg names: String) {
        // R.id.l is the region field, and tapping it opens the picker dialog.
        findViewById<View>(R.id.l)!!.performClick()
        waitFor { latestDialog()?.isShowing == true }
        val picker = latestDialog()!!.window!!.decorView
        // Each name is picked in the ListView at its column index, in the order province, city,
        // district, and is matched by equality with the adapter items; first throws if a name is
        // absent.
        names.forEachIndexed { column, name ->
            val list = views(picker).filterIsInstance<ListView>()[column]
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
            // performItemClick with a null view still fires the list's item listener.
            list.performItemClick(null, position, position.toLong())
        }
        // Confirming writes the three picked regions into the field, separated by spaces.
        viewWithText(picker, "确定").performClick()
    }

    private fun Activity.fill(name: String, phone: String) {
        // R.id.c, R.id.d and R.id.e are the detail, name and phone fields.
        type(R.id.c, "文三路 90 号"); type(R.id.d, name); type(R.id.e, phone)
    }

    @Test
    fun listChosenFromAnOrderReturnsTheTappedAddress() {
        val first = saved("韩梅梅", 1)
        val second = saved("李雷")
        // Passing true opens the list in choose mode, with the first address's id marked as the
        // current choice.
        val list = open(AddressListActivity::class.java, AddressListActivity.createIntent(app, true, first.id))
        waitFor { list.texts().contains("李雷 13900139000") }
        val rows = views(list.window.decorView).filter { it.id == R.id.cbChosen }
        // Only the chosen row's checkbox is checked, in list order.
        assertEquals(listOf(true, false), rows.map { (it as android.widget.CheckBox).isChecked })
        // In choose mode, tapping a row finishes with RESULT_OK and that row's id under
        // "addressId".
        rowOf(viewWithText(list.window.decorView, "李雷 13900139000")).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals(second.id, shadowOf(list).resultIntent.getIntExtra("addressId", 0))
    }

    @Test
    fun addedAddressIsSavedAndListedNextTime() {
        val edit = open(AddressEditActivity::class.java, AddressEditActivity.createIntent(app))
        assertTrue(edit.texts().contains("新增收货地址"))
        edit.pickRegion("浙江省", "宁波市", "鄞州区")
        assertEquals("浙江省 宁波市 鄞州区", edit.findViewById<TextView>(R.id.l)!!.text.toString())
        edit.fill("王芳", "13700137000")
        // R.id.n is the save button.
        edit.findViewById<View>(R.id.n)!!.performClick()
        waitFor { edit.isFinishing }
        assertEquals("保存成功", toastText())
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val list = open(AddressListActivity::class.java, AddressListActivity.createIntent(app, false, 0))
        waitFor { list.texts().contains("王芳 13700137000") }
        // The list shows the region and the detail joined by spaces.
        assertTrue(list.texts().contains("浙江省 宁波市 鄞州区 文三路 90 号"))
    }

    @Test
    fun editedAddressIsModified() {
        val address = saved("韩梅梅")
        // The edit screen takes the address as an entity in its intent, and after saving the test
        // checks the stored record rather than the entity.
        val entity = AddressListEntity(address.id, "北京市", "北京市", "海淀区", "中关村大街 1 号", "韩梅梅", "13900139000", 1, 1)
        val edit = open(AddressEditActivity::class.java, AddressEditActivity.createIntent(app, true, entity))
        assertTrue(edit.texts().containsAll(listOf("编辑收货地址", "北京市 北京市 海淀区", "韩梅梅")))
        assertTrue(edit.findViewById<android.widget.RadioButton>(R.id.rb_woman)!!.isChecked)
        edit.type(R.id.d, "韩梅")
        edit.findViewById<View>(R.id.n)!!.performClick()
        waitFor { edit.isFinishing }
        assertEquals("韩梅", AddressArea.find(address.id)!!.userName)
        // Saving keeps the sex shown on the form, here 1, with the woman button checked.
        assertEquals(1, AddressArea.find(address.id)!!.sex)
    }

    @Test
    fun deletedAddressLeavesTheList() {
        val address = saved("韩梅梅")
        val entity = AddressListEntity(address.id, "北京市", "北京市", "海淀区", "中关村大街 1 号", "韩梅梅", "13900139000", 0, 0)
        val edit = open(AddressEditActivity::class.java, AddressEditActivity.createIntent(app, true, entity))
        // R.id.m asks for deletion, and confirming the dialog removes the record.
        edit.findViewById<View>(R.id.m)!!.performClick()
        viewWithText(latestDialog()!!.window!!.decorView, "确定").performClick()
        waitFor { edit.isFinishing }
        assertEquals("删除成功", toastText())
        assertTrue(AddressArea.of(USER).isEmpty())
    }

    @Test
    fun formChecksShowTheirMessagesInOrder() {
        val edit = open(AddressEditActivity::class.java, AddressEditActivity.createIntent(app))
        val save = edit.findViewById<View>(R.id.n)!!
        // Each save attempt returns the latest toast. The checks run in a fixed order and stop at
        // the first failing field, so each step fills one field to reach the next message.
        fun saveAndToast(): String? = save.performClick().let { toastText() }
        assertEquals("请选择所在地区", saveAndToast())
        edit.pickRegion("北京市", "北京市", "东城区")
        assertEquals("请填写详细地址", saveAndToast())
        edit.type(R.id.c, "东直门 1 号")
        assertEquals("请填写收货人姓名", saveAndToast())
        edit.type(R.id.d, "李雷")
        assertEquals("请填写手机号码", saveAndToast())
        // A ten-digit number is refused as not a valid phone number.
        edit.type(R.id.e, "2380013800")
        assertEquals("请输入正确的手机号码", saveAndToast())
        // None of the failed saves reaches the store, and the screen stays open.
        assertTrue(AddressArea.of(USER).isEmpty())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun aNewDefaultAddressIsTheOnlyDefault() {
        saved("韩梅梅", 1)
        val edit = open(AddressEditActivity::class.java, AddressEditActivity.createIntent(app))
        edit.pickRegion("广东省", "深圳市", "南山区")
        edit.fill("李雷", "13800138000")
        // R.id.i is the default switch.
        edit.findViewById<android.widget.CompoundButton>(R.id.i)!!.isChecked = true
        edit.findViewById<View>(R.id.n)!!.performClick()
        waitFor { edit.isFinishing }
        // Saving a new default clears the flag on the earlier default, so exactly one default
        // remains.
        assertEquals(listOf("李雷"), AddressArea.of(USER).filter { it.isDefault == 1 }.map { it.userName })
    }
}
