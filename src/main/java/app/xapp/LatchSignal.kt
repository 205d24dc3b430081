package app.xapp

import java.util.concurrent.CountDownLatch

/**
 * Releases one step of the welcome bootstrap when its refresh ends: kind 0 the app catalog,
 * 1 the home animation, 2 the search engines. The bootstrap waits on the latch for at most 4 s.
 */
class LatchSignal(
    val latch: CountDownLatch,
    kind: Int
) : RefreshCallback(latch, kind) {
    override fun execute() {
        latch.countDown()
    }
}
