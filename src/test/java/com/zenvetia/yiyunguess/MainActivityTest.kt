/*
 * Starts MainActivity and plays the Dart side over the "app_yiyun_native" method channel through
 * callFlutter, checking the replies for the platform version, a launch deep link and an unknown
 * method. A separate test listens on the engine's other channel and checks that a deep link
 * delivered to the running activity is pushed there as an event.
 */
package com.zenvetia.yiyunguess

import android.content.Intent
import android.net.Uri
import android.os.Build
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTestBase() {

    @Test
    fun theAppStartsToMainActivityAndAnswersThePlatformVersion() {
        val main = startApp()
        assertTrue(main is MainActivity)
        assertEquals("Android ${Build.VERSION.RELEASE}", callFlutter(main, "getPlatformVersion").value)
    }

    @Test
    fun aDeepLinkIsAnsweredOnceThenNull() {
        val main = startApp(Uri.parse("yiyun://open?page=vip"))
        assertEquals("yiyun://open?page=vip", callFlutter(main, "getAppReceiveInfo").value)
        // The launch link is handed over on the first getAppReceiveInfo call and then cleared, so
        // this second call still answers, with a null value.
        val again = callFlutter(main, "getAppReceiveInfo")
        assertTrue(again.answered)
        assertNull(again.value)
    }

    @Test
    fun aDeepLinkToTheRunningAppReachesTheListeningEventChannel() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine.dartExecutor
        val events = mutableListOf<Any?>()
        // The one channel besides the method channel is taken as the event channel; single fails
        // if there are more.
        val eventChannel = dart.channels().single { it != "app_yiyun_native" }
        dart.setDartHandler(eventChannel) { message, _ -> events += message }
        // Sending "listen" subscribes, so later events reach the handler registered just above.
        dart.sendFromDart(eventChannel, MethodCall("listen", null)) {}
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("yiyun://open?page=vip")))
        // The single message received is a list holding one map of the method name and the link.
        assertEquals(listOf(mapOf("name" to "getAppReceiveInfo", "data" to "yiyun://open?page=vip")), events.single())
    }

    @Test
    fun anUnknownMethodIsNotImplemented() {
        // An unknown method gets a null envelope, which DartReply reports as notImplemented.
        assertTrue(callFlutter(startApp(), "noSuchMethod").notImplemented)
    }
}
