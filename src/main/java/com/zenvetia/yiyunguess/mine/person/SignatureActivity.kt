/*
 * Edits the user's signature: the text in b is prefilled from the UserInfo cache, capped at 30
 * characters and paired with a remaining-count in f. A click on d rejects empty text or text with
 * characters outside the accepted set, then posts the signature. Only a non-null JSON reply caches
 * it, returns RESULT_OK and closes the screen, while c closes the screen without saving.
 */
package com.zenvetia.yiyunguess.mine.person

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import callback.JsonCallback

import http.HttpClient
import env.AppEnv

import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivitySignatureBinding

import okhttp3.Call

import org.json.JSONObject

import account.UserInfo

class SignatureActivity : BaseActivity() {
    private lateinit var binding: ActivitySignatureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignatureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
    }
    private fun initViews() {
        // Focuses b and asks for the soft keyboard so typing can start at once.
        binding.b.isFocusableInTouchMode = true
        binding.b.requestFocus()
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.b, InputMethodManager.SHOW_IMPLICIT)

        binding.b.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Replacing the text triggers this watcher again with exactly 30 characters, so f
                // ends at "0" on both passes; for 12 characters f shows "18".
                if (s.length > 30) {
                    binding.b.setText(s.subSequence(0, 30))
                    binding.f.text = "0"
                } else {
                    binding.f.text = (30 - s.length).toString()
                }
            }
        })
        // The watcher is attached before the prefill, so the counter already reflects the cached
        // signature's length.
        val signature = UserInfo.signature().get()
        binding.b.setText(signature)
        // Puts the cursor after the prefilled text.
        binding.b.setSelection(binding.b.text.toString().length)


        binding.d.setOnClickListener { v: View ->
            val signature = binding.b.text.toString()
            if (TextUtils.isEmpty(signature)) {
                ToastUtils.show(this, "输入个性签名才可以保存哟~")
                return@setOnClickListener
            }
            if (containsEmoji(signature)) {
                ToastUtils.show(this, "输入的内容不能包含表情~")
                return@setOnClickListener
            }
            saveSignature(signature)
        }
        binding.c.setOnClickListener { v: View ->
            finish()
        }
    }

    private fun saveSignature(signature: String) {
        // Only userId and signature carry values; the other profile fields are passed as null.
        HttpClient.getInstance()
            .newRequest("${AppEnv.getBaseUrl()}/mobile_um/userManage/userInfoManage.action")
            .addParam("userId", UserInfo.userId().get().toString())
            .addParam("nickName", null)
            .addParam("sex", null)
            .addParam("birthday", null)
            .addParam("signature", signature)
            .addParam("address", null)
            .header("specifyVersion", "4.3.0")
            .build()
            .enqueue(object : JsonCallback() {
                // A failed request shows the exception message and keeps the screen open for
                // another try.
                override fun onError(call: Call, e: Exception, id: Int) {
                    ToastUtils.show(this@SignatureActivity, e.message)
                }

                override fun onResponse(`object`: JSONObject?, id: Int) {
                    // A null reply is ignored silently: nothing is cached and the activity stays
                    // open.
                    if (`object` == null) return
                    UserInfo.signature().set(signature)
                    ToastUtils.show(this@SignatureActivity, "保存成功")
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }


    /**
     * Scans UTF-16 chars one at a time, so a character above U+FFFF, such as most emoji, is caught
     * by its surrogate halves.
     */
    fun containsEmoji(source: String): Boolean {
        val len = source.length
        for (i in 0 until len) {
            val codePoint = source[i]
            if (!isValidChar(codePoint)) return true
        }
        return false
    }

    private fun isValidChar(codePoint: Char): Boolean {
        // Surrogates (0xD800–0xDFFF), 0xFFFE, 0xFFFF and control codes other than 0x0, tab, LF and
        // CR fail this test and make containsEmoji return true.
        return codePoint.code == 0x0 ||
                codePoint.code == 0x9 ||
                codePoint.code == 0xA ||
                codePoint.code == 0xD || codePoint.code in 0x20..0xD7FF ||
                codePoint.code in 0xE000..0xFFFD || codePoint.code in 0x10000..0x10FFFF
    }
}
