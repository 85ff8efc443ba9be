/*
 * Screen that lets the signed-in user delete their account after a confirmation dialog. The button
 * opens the dialog, and its positive action asks AccountInfoViewModel to log off. On success, the
 * observer set up in onCreate clears local login data, notifies the native side, returns RESULT_OK
 * to the caller and closes the screen. On failure it shows a toast and the screen stays open.
 */
package com.zenvetia.yiyunguess.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import bridge.NativeBridge
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityCancelAccountBinding
import account.UserInfo

class CancelAccountActivity: BaseActivity() {

    private lateinit var binding: ActivityCancelAccountBinding

    private val viewModel: AccountInfoViewModel by viewModels()

    /**
     * Resets the test-activity state and the stored user info, and runs only after the server
     * reports success.
     */
    private fun clearLoginState() {
        OnlyForTestActivity.reset()
        UserInfo.clear()
    }

    private fun showCancelConfirmDialog(view: View) {
        CommonDialog.Builder(this).setTitle(StringRes.cancel_confirm_dialog_title).setMessage(StringRes.cancel_confirm_dialog_content)
            .setNegativeText(StringRes.cancel_confirm_dialog_left_text).setPositiveText(StringRes.cancel_confirm_dialog_right_text)
            .setPositiveClickListener {
                this@CancelAccountActivity.onConfirmCancel(it)
            }.create().show()
    }

    private fun onConfirmCancel(view: View) {
        viewModel.userLogOff()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityCancelAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(StringRes.cancel_account_title))

        // Bound to this activity's lifecycle, so a result that arrives while the screen is stopped
        // is delivered when it becomes active again.
        viewModel.getLogOffResult().observe(this) {
            if (it) {
                this.clearLoginState()
                NativeBridge.getInstance().sendEvent("toLoginOut", "注销账号")
                // The caller can read the boolean extra loginOut to learn that the account was
                // removed.
                this.setResult(RESULT_OK, Intent().apply { putExtra("loginOut", true) })
                this.finish()
            } else {
                ToastUtils.show(this, "用户注销失败")
            }
        }

        binding.btnCancelAccount.setOnClickListener { view ->
            this.showCancelConfirmDialog(view)
        }

    }
}
