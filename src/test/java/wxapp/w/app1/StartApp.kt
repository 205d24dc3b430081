package wxapp.w.app1

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (build/start.sh runs it): launches the launcher screen as the system would,
 * lets the bootstrap run against whatever backend `api.hosts` points at, and follows each screen it
 * opens, printing its visible texts and saving a PNG of it under target/. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A 1080 x 2160 phone, so that layouts sized from the display's metrics fit the saved picture.
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        show(activity)
        var next: Intent? = null
        // The bootstrap runs on a worker thread and posts its steps to the main looper.
        for (i in 0 until 300) {
            ShadowLooper.idleMainLooper()
            next = shadowOf(activity).nextStartedActivity
            if (next != null) break
            Thread.sleep(100)
        }
        show(activity)
        if (next == null) return
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().get()
        // The home screen loads its app icons in the background: give them a moment to arrive.
        for (i in 0 until 20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        show(activity)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val name = activity.javaClass.simpleName
        println("== $name")
        texts(root).forEach { println("   $it") }
        val width = activity.resources.displayMetrics.widthPixels
        val height = activity.resources.displayMetrics.heightPixels
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name-${System.nanoTime() % 100000}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (screenshot: $file)")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
