/*
 * Creates or edits an address. createIntent packs an entity's fields into extras, and onCreate
 * reads them back, fills the form, subscribes to AddressViewModel's LiveData and wires the click
 * handlers, in that order. Region data is parsed on first tap and flattened into three parallel
 * picker lists, and the chosen text is later split by spaces into province, city and county.
 * Submitting re-reads the form through validateInput and then calls modifyAddress or saveAddress.
 * Save and delete outcomes come back through observers that toast, and that finish the screen on
 * success.
 */
package com.zenvetia.yiyunguess.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog as ConfirmDialog
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.address.entity.Province
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityAddressEditBinding

class AddressEditActivity : BaseActivity() {

    private lateinit var binding: ActivityAddressEditBinding

    /**
     * Set once from the intent. It picks the title, the form setup, and whether submit calls
     * modifyAddress or saveAddress.
     */
    private var isEditMode = false
    /**
     * Server id of the address being edited. It stays 0 in create mode and is the id deletion
     * sends.
     */
    private var addressId: Int = 0
    /**
     * Province, city and county joined by single spaces, e.g. "A B C". It is refreshed from the
     * view text on submit and split apart again.
     */
    private var area = ""
    private var detailAddress = ""
    private var consigneeName = ""
    private var phone = ""
    /**
     * 0 when rb_man is checked, 1 for rb_woman; kept current by the radio group's listener.
     */
    private var sex = 0
    private var isDefault = false

    private val viewModel by lazy { ViewModelProvider(this)[AddressViewModel::class.java] }
    /**
     * Three parallel levels for the picker: cityList[i] holds the children of provinces[i], and
     * countyList[i][j] holds the children of cityList[i][j]. They start empty and only
     * loadProvinces fills them.
     */
    private var provinces = listOf<Province>()
    private val cityList = ArrayList<List<Province>>()
    private val countyList = ArrayList<List<List<Province>>>()

    companion object {
        // Extras are written only in edit mode. A null address still yields defaults: id 0, and an
        // area of two bare spaces that trims to empty and fails validation. isDefault is stored as
        // true only when the entity's flag equals 1.
        fun createIntent(
            context: Context,
            isEditMode: Boolean = false,
            address: AddressListEntity? = null
        ): Intent
        = Intent(context, AddressEditActivity::class.java).apply{
            putExtra("isEditMode", isEditMode)
            if (isEditMode) {
                putExtra("id", address?.id ?: 0)
                putExtra(
                    "area",
                    "${address?.provinceName ?: ""} ${address?.cityName ?: ""} ${address?.countyName ?: ""}"
                )
                putExtra("address", address?.detailInfo ?: "")
                putExtra("name", address?.userName ?: "")
                putExtra("sex", address?.sex ?: 0)
                putExtra("phone", address?.telNumber ?: "")
                putExtra("isDefault", address?.isDefault == 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAddressEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        // Extras must be read before populateForm copies them into the views.
        readIntentExtras()
        populateForm()
        observeViewModel()
        setupListeners()
    }

    private fun readIntentExtras() {
        // Keys match the strings createIntent writes, and any missing extra falls back to the
        // create-mode default.
        isEditMode = intent?.getBooleanExtra("isEditMode", false)?:false
        if (isEditMode) {
            addressId = intent?.getIntExtra("id", 0) ?:0
            area = intent?.getStringExtra("area")?:""
            detailAddress = intent?.getStringExtra("address")?:""
            consigneeName = intent?.getStringExtra("name")?:""
            sex = intent?.getIntExtra("sex", 0)?:0
            phone = intent?.getStringExtra("phone")?:""
            isDefault = intent?.getBooleanExtra("isDefault", false)?:false
        }
        setTitleText(
            getString(
                if (isEditMode) R.string.address_edit_text
                else R.string.address_add_text
            )
        )
    }

    private fun populateForm() {
        if (isEditMode) {
            binding.l.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_arrow, 0)
            binding.l.text = area
            binding.c.setText(detailAddress)
            binding.d.setText(consigneeName)
            // male (0), female (1)
            binding.h.check( if (sex == 0) R.id.rb_man else R.id.rb_woman )
            binding.e.setText(phone)
            binding.i.isChecked = isDefault
            binding.m.visibility = View.VISIBLE
        } else {
            binding.l.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_icon, 0, R.drawable.location_arrow, 0)
            binding.m.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        // A null or empty list counts as a load failure, so loadProvinces is not reached and the
        // picker stays closed.
        viewModel.getProvinceList().observe(this) { result ->
            if (result.isNullOrEmpty()) {
                ToastUtils.show(this, getString(R.string.daily_load_address_fail))
            } else {
                loadProvinces(result)
            }
        }
        // Only an explicit true counts as success; null and false both show the failure toast.
        // RESULT_OK goes back to the caller only after a successful save.
        viewModel.getSaveResult().observe(this) { result ->
            if (result == true) {
                ToastUtils.show(this, getString(R.string.daily_save_sucess))
                setResult(RESULT_OK)
                finish()
            } else
                ToastUtils.show(this, getString(R.string.daily_save_fail))
        }
        viewModel.getDeleteResult().observe(this) { result ->
            if (result == true) {
                ToastUtils.show(this, getString(R.string.daily_delete_sucess))
                finish()
            } else
                ToastUtils.show(this, getString(R.string.daily_delete_fail))
        }
    }

    private fun setupListeners() {
        binding.l.setOnClickListener {
            //如果数据未解析
            if (provinces.isEmpty())
                // The parsed list arrives through the province observer, which fills the lists and
                // can open the picker.
                viewModel.parseProvinceJson(this)
            else
                showRegionPicker()
        }

        //性别选择
        binding.h.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                //sex = 0: man
                R.id.rb_man -> {
                    sex = 0
                }

                //sex = 1: woman
                R.id.rb_woman -> {
                    sex = 1
                }
            }
        }
        binding.n.setOnClickListener {
            if(validateInput()) {
                // area was just refreshed by validateInput. Splitting "A B C" gives three parts,
                // and a missing part becomes an empty string, so "A B" sends an empty county.
                val areaList = area.split(" ")
                if (isEditMode) {
                    // Edit mode also sends the stored addressId. The default flag goes out as 1 or
                    // 0, mirroring the isDefault == 1 check in createIntent.
                    viewModel.modifyAddress(
                        addressId,
                        consigneeName,
                        phone,
                        if (areaList.isNotEmpty()) areaList[0] else "",
                        if (areaList.size > 1) areaList[1] else "",
                        if (areaList.size > 2) areaList[2] else "",
                        detailAddress,
                        sex,
                        if (isDefault) 1 else 0
                    )
                } else {
                    viewModel.saveAddress(
                        consigneeName,
                        phone,
                        if (areaList.isNotEmpty()) areaList[0] else "",
                        if (areaList.size > 1) areaList[1] else "",
                        if (areaList.size > 2) areaList[2] else "",
                        detailAddress,
                        sex,
                        if (isDefault) 1 else 0
                    )
                }
            }
        }

        // Deletion runs only from the dialog's positive button, and its outcome arrives through
        // the delete observer.
        binding.m.setOnClickListener {
            ConfirmDialog.Builder(this)
                .setMessage(getString(R.string.daily_confirm_delete_address))
                .setPositiveText(R.string.confirm)
                .setPositiveClickListener { viewModel.deleteAddress(addressId) }
                .setNegativeText(R.string.cancel)
                .create()
                .show()
        }
    }

    private fun showRegionPicker() {
        // The callback gets one index per level and reads the same positions from the parallel
        // lists. For example, (1, 0, 2) shows provinces[1], cityList[1][0] and countyList[1][0][2]
        // joined by spaces. It only changes the displayed text, which submit later reads back into
        // area.
        val regionPvOptions: OptionsPickerView<Province> =
            OptionsPickerBuilder(this) { options1: Int, options2: Int, options3: Int, _: View? ->
                binding.l.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.location_arrow,
                    0
                )
                binding.l.text = provinces[options1].pickerViewText + " " +
                        cityList[options1][options2].pickerViewText + " " +
                        countyList[options1][options2][options3].pickerViewText
            }
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .isRestoreItem(true)
                .build()
        regionPvOptions.setPicker(provinces, cityList, countyList)
        // 显示
        regionPvOptions.show()
    }

    private fun loadProvinces(result: List<Province>) {
        provinces = result

        // Each province adds exactly one entry to cityList and one to countyList, so index i in
        // every level refers to provinces[i].
        result.forEach { province ->
            val cities = ArrayList<Province>()
            val counties = ArrayList<List<Province>>()
            province.children.forEach { city ->
                cities.add(city)
                counties.add(city.children)
            }
            cityList.add(cities)
            countyList.add(counties)
        }

        // Loading runs only because the region field was tapped, so the picker opens right away. A
        // list kept from before the screen was recreated comes back while it is not yet resumed,
        // and only fills the lists.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showRegionPicker()
    }

    private fun validateInput(): Boolean {
        //confirm input
        area = binding.l.text.toString().trim()
        detailAddress = binding.c.text.toString().trim()
        consigneeName = binding.d.text.toString().trim()
        phone = binding.e.text.toString().trim()
        isDefault = binding.i.isChecked

        // Checks run in order and only the first failure is toasted. For example, an empty detail
        // address together with a bad phone shows only the detail-address message.
        when {
            area.isEmpty() ->
                ToastUtils.show(this, getString(R.string.daily_selece_addr))

            detailAddress.isEmpty() ->
                ToastUtils.show(this, getString(R.string.daily_address_detail))

            consigneeName.isEmpty() ->
                ToastUtils.show(this, getString(R.string.daily_consignee_name))

            phone.isEmpty() ->
                ToastUtils.show(this, getString(R.string.daily_input_phone_number))

            !CommonUtils.isPhoneNumber(phone) ->
                ToastUtils.show(this, getString(R.string.daily_input_correct_phone_number))

            else -> return true
        }
        // Reached from every toast branch, so false always means exactly one message was shown.
        return false
    }
}
