package app.browser

import java.util.concurrent.CountDownLatch

/**
 * The (Boolean) -> Unit of the language refresh (TaskDispatcher 9). The welcome bootstrap waits
 * on the latch, so it is released whether or not a pack was applied. Kind 4 is the language step.
 */
class ResultCallback(
    val latch: CountDownLatch,
    val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(updated: Boolean) {
        latch.countDown()
    }
}
