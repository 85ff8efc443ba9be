package com.zenvetia.yiyunguess.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityAddressListBinding

/**
 * The user's shipping addresses. Opened from an order, a tap chooses the address: its id goes back
 * under "addressId"; leaving after the chosen address is gone gives back -1 (none).
 */
class AddressListActivity : BaseActivity(), OnAddressActionListener {

    private lateinit var binding: ActivityAddressListBinding
    private val viewModel by lazy { ViewModelProvider(this)[AddressViewModel::class.java] }
    private var isFromOrderConfirm = false
    private var currentAddressId = 0
    private var addresses: List<AddressListEntity>? = null

    private val editLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.loadAddressList() }

    companion object {
        fun createIntent(context: Context, isFromOrderConfirm: Boolean, currentAddressId: Int): Intent =
            Intent(context, AddressListActivity::class.java)
                .putExtra("isFromOrderConfirm", isFromOrderConfirm)
                .putExtra("currentAddressId", currentAddressId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAddressListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.address_list_title))
        isFromOrderConfirm = intent.getBooleanExtra("isFromOrderConfirm", false)
        currentAddressId = intent.getIntExtra("currentAddressId", 0)
        val adapter = AddressAdapter(mutableListOf(), isFromOrderConfirm, currentAddressId, this)
        binding.recyclerView.adapter = adapter
        viewModel.getAddressList().observe(this) { list ->
            addresses = list
            adapter.setAddresses(list.orEmpty().toMutableList())
            binding.tvEmpty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        binding.tvAdd.setOnClickListener { editLauncher.launch(AddressEditActivity.createIntent(this)) }
        viewModel.loadAddressList()
    }

    override fun onSelect(address: AddressListEntity) {
        if (!isFromOrderConfirm) return
        setResult(RESULT_OK, Intent().putExtra("addressId", address.id ?: -1))
        finish()
    }

    override fun onEdit(address: AddressListEntity) {
        editLauncher.launch(AddressEditActivity.createIntent(this, true, address))
    }

    override fun onBackPressed() {
        if (isFromOrderConfirm && addresses != null && addresses!!.none { it.id == currentAddressId }) {
            setResult(RESULT_OK, Intent().putExtra("addressId", -1))
        }
        super.onBackPressed()
    }
}
