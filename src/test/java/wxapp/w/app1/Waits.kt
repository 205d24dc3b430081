package wxapp.w.app1

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Lets the main looper run, 50 ms of its clock at a time, until [done] holds or 10 s of real time
 * pass: the app does its network work on its own threads and posts the results to that looper.
 */
fun waitFor(what: String = "a condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(50)
    }
}
