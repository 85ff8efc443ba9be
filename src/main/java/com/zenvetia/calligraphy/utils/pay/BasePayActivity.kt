package com.zenvetia.calligraphy.utils.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * A screen that takes WeChat pay results: while it lives, the app's pay broadcast (sent by
 * WXPayEntryActivity) reaches [onPayResult]. Its toolbar ([getToolbarLayoutId]) goes on top of
 * the page that the subclass set as content view, then [initViews] runs.
 */
abstract class BasePayActivity : AppCompatActivity() {
    private val payResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) = onPayResult(context, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        if (getToolbarLayoutId() != 0 && page is ViewGroup) {
            page.addView(layoutInflater.inflate(getToolbarLayoutId(), page, false), 0)
        }
        initViews()
        ContextCompat.registerReceiver(this, payResultReceiver, IntentFilter(ACTION_PAY_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        unregisterReceiver(payResultReceiver)
        super.onDestroy()
    }

    protected open fun initViews() {}

    /** The toolbar's layout; 0 for none. */
    protected open fun getToolbarLayoutId(): Int = 0

    /** Extras: bundleData (Boolean, paid), bundleDataExt1 (String, what the payer handed WeChat). */
    protected open fun onPayResult(context: Context, intent: Intent?) {}

    companion object {
        const val ACTION_PAY_RESULT = "com.zenvetia.app.ACTION_PAY_RESULT"
    }
}
