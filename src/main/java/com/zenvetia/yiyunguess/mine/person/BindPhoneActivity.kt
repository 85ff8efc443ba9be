/*
 * Lets the user bind a phone number to the account by requesting an SMS code and then submitting
 * the number with that code. The activity sends both requests through BindPhonePresenter and gets
 * the outcome back through the BindPhoneView callbacks onSmsSent, onBindSuccess and showError,
 * each of which first dismisses the loading dialog. The number is recorded when a code is
 * requested, and binding is only sent if the field still holds that same number. An abroad switch,
 * saved in CountrySettings, changes the length rules and shows a country code picked in
 * CountryCodeActivity.
 */
package com.zenvetia.yiyunguess.mine.person

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.ViewUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R.color as ColorRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.id as NativeIdRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.raw as RawRes
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityBindPhoneBinding
import country.CountrySettings
import account.UserInfo

class BindPhoneActivity : BaseActivity(),View.OnClickListener,BindPhoneView {
    /**
     * Matches the CountryCodeActivity result in onActivityResult; other request codes are ignored
     * there.
     */
    private val countryRequestCode = 9999
    private val countdownMillis = 60000L
    private lateinit var viewBinding: ActivityBindPhoneBinding
    /**
     * HK and 852 are also the fallbacks when the picker result carries no extras.
     */
    private var countryShort = "HK"
    private var countryCode = "852"
    /**
     * Set when a code is requested; the bind step compares the current field with it, so it stays
     * empty until a code has been requested.
     */
    private var phoneNumber = ""
    // 倒计时定时器
    private var countDownTimer: SmsCountDownTimer? = null
    /**
     * Lazy, so the presenter and dialog are only built on first use, after the views exist.
     */
    private val presenter by lazy { BindPhonePresenter(this) }
    private val loadingDialog by lazy { LoadingDialog(this) }
    private fun updateAbroadMode(abroad: Boolean) {
        viewBinding.countryCodeLayout.visibility = if (abroad) View.VISIBLE else View.GONE
        viewBinding.checkSwitchAbroad.isChecked = abroad
        // 13 matches the upper bound that isValidPhoneLength accepts in abroad mode, so the filter
        // never allows a number the check would reject for being too long.
        val maxLength = if (abroad) 13 else 11
        val filters = arrayOf(InputFilter.LengthFilter(maxLength))
        viewBinding.etPhone.filters = filters
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        viewBinding = ActivityBindPhoneBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        super.onCreate(savedInstanceState)
        setTitleText("绑定手机账号")
        setupViews()
        setupListeners()
    }

    /**
     * 开始倒计时方法
     */
    private fun startCountdown() {
        // Ticks arrive about once a second for 60 seconds. Each tick disables the resend button
        // and onFinish enables it again.
        countDownTimer = SmsCountDownTimer(countdownMillis, 1000)
        countDownTimer?.start()
        // Focus moves to the code field so the user can type the code they are about to receive.
        viewBinding.etSms.requestFocus()
    }
    private fun createTextWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        // Both fields share this logic and it reads both fields instead of s, so an edit to either
        // one re-evaluates the button. Example: abroad off, an 11-digit phone and code 1234 enable
        // it, and deleting one code digit disables it again.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 手机号长度合法且验证码为4位时按钮可点击
            viewBinding.btnBindPhone.isEnabled =
                isValidPhoneLength(
                    viewBinding.etPhone.text?.length ?: 0
                ) && viewBinding.etSms.text?.length == 4
        }
    }
    // 倒计时内部类
    inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // isEnabled 置为false点击不可用
            viewBinding.tvSendSms.isEnabled = false
            ViewUtils.setEnabledStyle(viewBinding.tvSendSms, false)
            viewBinding.tvSendSms.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            viewBinding.tvSendSms.setTextColor(
                ContextCompat.getColor(
                    this@BindPhoneActivity,
                    ColorRes.color_value_999999
                )
            )
            // Integer division drops the fraction, so 45300 ms left shows as 45 seconds.
            viewBinding.tvSendSms.text = HtmlCompat.fromHtml(
                resources.getString(StringRes.re_send_time, millisUntilFinished / 1000),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        /**
         * Undoes the tick styling: enabled, larger text, accent colour and the resend label.
         */
        override fun onFinish() {
            viewBinding.tvSendSms.isEnabled = true
            ViewUtils.setEnabledStyle(viewBinding.tvSendSms, true)
            viewBinding.tvSendSms.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            viewBinding.tvSendSms.setTextColor(
                ContextCompat.getColor(
                    this@BindPhoneActivity,
                    ColorRes.color_value_ff4c38
                )
            )
            viewBinding.tvSendSms.text = getString(StringRes.confirm_account_resend)
        }
    }
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // The nickname is added with a leading space only when it is non-empty, so an empty
        // nickname leaves no stray space.
        viewBinding.tvTips.text = HtmlCompat.fromHtml(
            getString(
                StringRes.bind_phone_tips,
                if (UserInfo.nickName().get().isEmpty()) "" else " " + UserInfo.nickName().get()
            ), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        if (CountrySettings.abroadSwitch.isOn) {
            // The stored value has the form "short,code" written by onActivityResult. Example:
            // "HK,852" shows HK and "+00852".
            val country = CountrySettings.phoneCodeStore.value.split(",")
            viewBinding.tvCountryShort.text = country[0]
            viewBinding.tvCountryCode.text = "+00" + country[1]
        }
        // 切换输入模式
        updateAbroadMode(CountrySettings.abroadSwitch.isOn)
        ViewUtils.setMaxLength(viewBinding.etPhone, 18)
        ViewUtils.setMaxLength(viewBinding.etSms, 18)
    }
    /**
     * Abroad mode accepts 7 to 13 digits, so 7 passes and 14 fails. Otherwise only exactly 11
     * passes.
     */
    private fun isValidPhoneLength(length: Int): Boolean {
        return if (viewBinding.checkSwitchAbroad.isChecked) {
            length in 7..13
        } else {
            length == 11
        }
    }

    private fun setupListeners() {
        // 设置发送验证码的监听器
        viewBinding.tvSendSms.setOnClickListener(this)
        // 完成的监听器
        viewBinding.btnBindPhone.setOnClickListener(this)
        // 地区切换监听
        viewBinding.tvCountryShort.setOnClickListener(this)
        // 手机号输入
        viewBinding.etPhone.addTextChangedListener(createTextWatcher())
        // 验证码输入
        viewBinding.etSms.addTextChangedListener(createTextWatcher())
        viewBinding.etPhone.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> }
        // check Switch
        viewBinding.checkSwitchAbroad.setOnCheckedChangeListener { buttonView, isChecked ->
            when (buttonView.id) {
                NativeIdRes.check_switch_abroad -> {
                    // 更新Flag
                    CountrySettings.abroadSwitch.setOn(isChecked)
                    viewBinding.etPhone.text?.clear()
                    // 切换输入模式
                    updateAbroadMode(isChecked)
                }
            }
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            NativeIdRes.tv_send_sms -> {
                viewBinding.etPhone.isSelected = false
                // Remembered so the bind step can detect a number changed after the code was sent.
                phoneNumber = viewBinding.etPhone.text.toString().trim()
                // Because of the or, a number that CommonUtils.isPhoneNumber accepts goes through
                // even in abroad mode. Abroad numbers that fail it pass on length alone.
                if ((viewBinding.checkSwitchAbroad.isChecked && isValidPhoneLength(phoneNumber.length)) || CommonUtils.isPhoneNumber(phoneNumber)) {
                    // touch send-button
                    loadingDialog.show()
                    presenter.sendSmsCode(phoneNumber)
                } else {
                    viewBinding.etPhone.isSelected = true
                    // No request is sent. The field is marked selected and a warning toast is
                    // shown instead.
                    ToastUtils.showLottieToastSafely(this@BindPhoneActivity, RawRes.json_warning, getString(StringRes.login_phone_error_tips))
                }
            }
            // touch submit-button
            NativeIdRes.btn_bind_phone -> {
                StatisticsHelper.reportEntity("1001","gerenziliao_page")
                viewBinding.etSms.isSelected = false
                val phoneNumber = viewBinding.etPhone.text.toString().trim()
                val verifyCode = viewBinding.etSms.text.toString().trim()
                // Example: a code is sent to number A and the field is then changed to B. B no
                // longer matches A, so the code-error toast shows and nothing is sent. This also
                // blocks binding when no code was ever requested.
                if (phoneNumber != this.phoneNumber) {
                    viewBinding.etSms.isSelected = true
                    // 验证码错误
                    ToastUtils.showLottieToastSafely(
                        this@BindPhoneActivity, RawRes.json_warning,
                        getString(StringRes.find_account_code_error_tips)
                    )
                    return
                }
                // Dismissed again by onBindSuccess or showError.
                loadingDialog.show()
                presenter.bindPhone(phoneNumber,verifyCode)
            }
            // 地区切换
            NativeIdRes.tv_country_short -> {
                val intent = Intent(this, CountryCodeActivity::class.java)
                startActivityForResult(intent, countryRequestCode)
            }
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == countryRequestCode && resultCode == Activity.RESULT_OK) {
            // 更新Names
            countryShort = data?.getStringExtra("short") ?: "HK"
            countryCode = data?.getStringExtra("tel") ?: "852"
            // Stored in the same "short,code" form that setupViews splits on the comma.
            CountrySettings.phoneCodeStore.value = "$countryShort,$countryCode"
            viewBinding.tvCountryShort.text = countryShort
            viewBinding.tvCountryCode.text = "+00$countryCode"
        }
    }

    override fun onSmsSent() {
        loadingDialog.dismiss()
        // The countdown starts only after the presenter reports that the SMS was sent, so a failed
        // send leaves the button clickable.
        startCountdown()
    }

    override fun onBindSuccess() {
        loadingDialog.dismiss()
        // Tells the starting screen that a phone number is now bound.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showError(msg: String) {
        loadingDialog.dismiss()
        ToastUtils.showLottieToastSafely(
            this@BindPhoneActivity, RawRes.json_warning,
            msg
        )
    }

    /**
     * Gives the presenter this activity as its Context.
     */
    override fun getContext(): Context = this

    override fun onDestroy() {
        // A countdown still running would keep updating this screen's views after it closes.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
