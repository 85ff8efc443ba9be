package com.zenvetia.yiyunguess

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command (README "Start"), not a test: starts the app as Android would, plays the Dart
 * side's method call named by -Dcall (argument -Darg: a number is sent as Int, else as text), and
 * prints the reply, the activity it lands on (and a dialog or toast shown) and the screen's visible
 * texts; the screen goes to target/start-<call>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        val method = System.getProperty("call") ?: "getPlatformVersion"
        val argument = System.getProperty("arg")?.let { it.toIntOrNull() ?: it }
        // Fresco's native memory library is Android's: on the JVM its images are read into heap memory.
        Fresco.shutDown()
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        val main = startApp()
        val reply = callFlutter(main, method, argument)
        val screen = startedActivity() ?: main
        waitFor(System.getProperty("wait")?.toLongOrNull() ?: 2000)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = (dialog?.window ?: screen.window).decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        val png = File("target/start-$method.png")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Android's clock runs on here only when told: a first frame starts the images' fade-in, a second later it has ended.
        root.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        bitmap.eraseColor(0)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(
            """
            |call:     $method${argument?.let { "($it)" } ?: ""}
            |reply:    $reply
            |activity: ${screen.javaClass.name}${dialog?.let { "\n|dialog:   ${it.javaClass.name}" } ?: ""}
            |toast:    ${ShadowToast.getTextOfLatestToast() ?: ""}
            |texts:    ${texts.joinToString(" | ")}
            |screen:   ${png.absolutePath}
            """.trimMargin()
        )
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
