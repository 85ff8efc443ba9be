package com.zenvetia.yiyunguess

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import httpclient.HttpClientHolder
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URL

/**
 * Base of the app's tests: the stub server runs before the app starts (its URL in `yiyun.baseUrl`)
 * and its state is reset before each test; the app (BaseApplication) is started by Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.start()
        }
    }

    @Before
    fun resetServer() {
        StubServer.reset()
    }

    /** Lets the test's own server calls come back (and post to the main thread) inside the test. */
    @After
    fun settle() {
        val calls = HttpClientHolder.getClient().dispatcher
        waitFor { calls.runningCallsCount() == 0 }
        waitFor(100)
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the manifest's launcher activity as Android does, with [data] as a deep link if given. */
    fun startApp(data: Uri? = null): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
        return start(intent)
    }

    /** Creates, starts and shows the activity that [intent] names. */
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    /** The activity that the app started last (e.g. from a channel call), started; null if none. */
    fun startedActivity(): Activity? = shadowOf(app).nextStartedActivity?.let { start(it) }

    /**
     * Plays the Dart side: sends [method] with [argument] on the plug-in's channel of [activity]'s
     * engine and waits up to [waitMs] for the reply.
     */
    fun callFlutter(activity: Activity, method: String, argument: Any? = null, waitMs: Long = 3000): DartReply {
        val reply = DartReply()
        (activity as FlutterFragmentActivity).flutterEngine.dartExecutor
            .sendFromDart("app_yiyun_native", MethodCall(method, argument)) { reply.answer(it) }
        waitFor(waitMs) { reply.answered }
        return reply
    }

    /** The image at [url], which must come with an image content type. */
    fun imageAt(url: String): Bitmap = URL(url).openConnection().run {
        assertTrue(contentType, contentType.startsWith("image/"))
        BitmapFactory.decodeStream(getInputStream())!!
    }

    /** Runs the main looper until [done] or [timeoutMs] passes (work that returns from other threads). */
    fun waitFor(timeoutMs: Long = 3000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}

/** What the Dart side got back from a method call. */
class DartReply {
    var answered = false
        private set
    private var envelope: List<*>? = null

    internal fun answer(reply: Any?) {
        answered = true
        envelope = reply as List<*>?
    }

    /** The success value (null also when there is none). */
    val value: Any? get() = envelope?.takeIf { it.size == 1 }?.get(0)

    val notImplemented get() = answered && envelope == null

    override fun toString() = when {
        !answered -> "(no reply)"
        envelope == null -> "notImplemented"
        envelope!!.size == 1 -> "success: $value"
        else -> "error: $envelope"
    }
}
