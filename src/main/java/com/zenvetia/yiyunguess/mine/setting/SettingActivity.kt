/*
 * Opens CancelAccountActivity for a result. When that result's data carries loginOut true, it
 * passes the same data on as RESULT_OK to its own caller and finishes.
 */
package com.zenvetia.yiyunguess.mine.setting

import android.content.Intent
import android.os.Bundle
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivitySettingBinding

/** The settings page: account cancellation. Once the account is gone, it closes as well. */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitleText(getString(StringRes.setting_title))
        binding.tvCancelAccount.setOnClickListener {
            startActivityForResult(Intent(this, CancelAccountActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one used in the click listener; any other result, or data
        // without loginOut, leaves this page open.
        if (requestCode == 1 && data?.getBooleanExtra("loginOut", false) == true) {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
