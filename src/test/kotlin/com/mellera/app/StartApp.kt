package com.mellera.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mellera.app.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command's program, not a test (Surefire runs it only when asked by name; see the
 * README): with the backend stand-in running, it launches SplashActivity as a phone's launcher
 * would, follows the screens the app opens, and shows the last one: its texts, its buttons and a
 * PNG under target/. -Dlaunches=N launches N times in the same app data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val launches = System.getProperty("launches", "1").toInt()
        for (launch in 1..launches) {
            var screen: Activity = AppTest.launch<SplashActivity>()
            // Follow the screens the app opens, as the phone would show them.
            while (true) {
                val deadline = System.currentTimeMillis() + 3_000
                while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
                    shadowOf(android.os.Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
                val next = shadowOf(screen).nextStartedActivity ?: break
                screen = AppTest.start(Class.forName(next.component!!.className) as Class<Activity>, next)
            }
            show(launch, screen)
        }
        AppTest.backend.stop()
    }

    private fun show(launch: Int, screen: Activity) {
        val root = screen.window.decorView
        println("Launch $launch: ${screen.javaClass.simpleName}")
        val (buttons, texts) = views(root).partition { it is Button || it.isClickable && it !is EditText }
        println("  texts:   " + texts.map { it.text }.filter { it.isNotBlank() })
        println("  buttons: " + buttons.map { it.text })
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-$launch.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  picture: ${png.absolutePath}")
        } else {
            println("  picture: none (pictures need Robolectric's native graphics, which it has for x86_64 only)")
        }
    }

    /** The text views on the screen (not those laid out beside it, such as a pager's other pages). */
    private fun views(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> emptyList()
    }
}
