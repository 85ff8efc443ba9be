/*
 * Lets the user edit their nickname and save it to the server. The field starts with the locally
 * stored nickname. Save runs the local checks and, when they pass, calls
 * PersonInfoModel.updateUserInfo in the lifecycle scope. Only a successful response with data
 * updates the stored nickname, sets RESULT_OK and closes the screen. A failed response shows its
 * error text and a thrown exception shows a fixed network message, leaving the screen open for
 * another try.
 */
package com.zenvetia.yiyunguess.mine.person

import account.UserInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityModifyNickNameBinding
import kotlinx.coroutines.launch

class ModifyNickNameActivity : BaseActivity() {
    private lateinit var mViewBinding: ActivityModifyNickNameBinding

    /**
     * Created lazily on the first save; ViewModelProvider scopes it to this activity, so the same
     * instance survives configuration changes.
     */
    val personInfoModel: PersonInfoModel by lazy {
        ViewModelProvider(this).get(PersonInfoModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActivityModifyNickNameBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        setupViews()
    }

    /**
     * Checks run in order: empty, longer than 10, then CommonUtils.isValidName. The first
     * failure shows its own toast and stops.
     */
    private fun validateNickname(nickname: String): Boolean {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, getString(R.string.nickname_cannot_empty))
            return false
        }
        // Length counts UTF-16 code units, so ten CJK characters pass while a single character
        // outside the Basic Multilingual Plane counts as two.
        if (nickname.length > 10) {
            ToastUtils.show(this, "昵称不能超过10个字哦")
            return false
        }
        if (!CommonUtils.isValidName(nickname)) {
            ToastUtils.show(this, "昵称包含非法字符，请重新输入")
            return false
        }
        return true
    }

    private fun setupViews() {
        val userName = UserInfo.nickName().get()
        mViewBinding.etNickname.setText(userName)

        mViewBinding.ivBack.setOnClickListener { v -> onCloseClicked(v) }
        mViewBinding.ivClear.setOnClickListener { v -> onClearClicked(v) }
        mViewBinding.tvSave.setOnClickListener { v -> onSaveClicked(v) }
    }


    private fun onCloseClicked(v: View) {
        finish()
    }

    private fun onClearClicked(v: View) {
        mViewBinding.etNickname.setText("")
    }

    private fun onSaveClicked(v: View) {
        val nickname: String = mViewBinding.etNickname.getText().toString()
        if (validateNickname(nickname)) {
            modifyNickname(nickname)
        }

        // The click is reported on every tap, whether or not validation passed or the request was
        // sent.
        StatisticsHelper.reportEntity(
            "click_nickname_save",
            "mynickname"
        )
    }

    private fun modifyNickname(nickname: String) {
        lifecycleScope.launch {
            try {
                val resp =
                    personInfoModel.updateUserInfo(nickname)
                if (resp.isSuccessDataNotNull) {
                    // The local copy is written only after the server accepts the change, so a
                    // failed request leaves the stored nickname untouched.
                    UserInfo.nickName().set(nickname)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    ToastUtils.show(
                        this@ModifyNickNameActivity,
                        resp.error
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show(this@ModifyNickNameActivity, "网络连接异常")
            }
        }
    }

}
