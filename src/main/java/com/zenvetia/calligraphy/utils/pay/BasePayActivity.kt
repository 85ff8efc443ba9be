package com.zenvetia.calligraphy.utils.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.zenvetia.calligraphy.base.BaseActivity

/**
 * A screen that takes WeChat pay results: while it lives, the app's pay broadcast (sent by
 * WXPayEntryActivity) reaches [onPayResult]. [initViews] runs once the screen is created.
 */
abstract class BasePayActivity : BaseActivity() {
    private val payResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) = onPayResult(context, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        ContextCompat.registerReceiver(this, payResultReceiver, IntentFilter(ACTION_PAY_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        unregisterReceiver(payResultReceiver)
        super.onDestroy()
    }

    protected open fun initViews() {}

    /** Extras: bundleData (Boolean, paid), bundleDataExt1 (String, what the payer handed WeChat). */
    protected open fun onPayResult(context: Context, intent: Intent?) {}

    companion object {
        const val ACTION_PAY_RESULT = "com.zenvetia.app.ACTION_PAY_RESULT"
    }
}
