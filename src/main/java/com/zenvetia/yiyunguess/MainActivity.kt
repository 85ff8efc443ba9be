/*
 * Flutter host activity that registers the generated plugins and passes the data URI of each
 * launching or new intent to the Flutter side. The URI string is sent twice under the event name
 * "getAppReceiveInfo", once through EventDispatcher and once through NativeBridge. The other
 * lifecycle overrides only call super.
 */
package com.zenvetia.yiyunguess

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import androidx.annotation.NonNull

import bridge.NativeBridge

import com.zenvetia.yiyunguess.app_yiyun_native.EventDispatcher
import com.zenvetia.yiyunguess.app_yiyun_native.EventWrap

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

@SuppressLint("Registered")
class MainActivity : FlutterFragmentActivity() {
    companion object {
        private val tag = MainActivity::class.java.simpleName
    }

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        // Registers the plugins listed in the Flutter project on this engine.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is passed in directly, because getIntent still returns the launching
        // intent unless setIntent is called.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun handleIntent(curIntent: Intent) {

        // Intents without a data URI send nothing.
        if (curIntent.data != null) {
            // 主动通知, 给flutter
            EventDispatcher.dispatch(EventWrap("getAppReceiveInfo", curIntent.data.toString()))

            NativeBridge.getInstance().sendEvent("getAppReceiveInfo", curIntent.data.toString())
        }
    }
}
