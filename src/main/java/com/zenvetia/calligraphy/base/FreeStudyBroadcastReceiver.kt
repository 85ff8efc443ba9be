package com.zenvetia.calligraphy.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the WeChat login code that the WeChat entry screen broadcasts (action
 * com.freestudy.app.ACTION_WE_CHAT_LOGIN, extra "bundleData") and hands it to the listener.
 */
class FreeStudyBroadcastReceiver(private val listener: WxCodeListener) : BroadcastReceiver() {

    interface WxCodeListener {
        fun onWxCode(wxCode: String?)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener.onWxCode(intent?.getStringExtra("bundleData"))
    }
}
