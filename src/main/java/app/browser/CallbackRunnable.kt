package app.browser

/**
 * Runs a callback on the thread it is posted to: kind 0 after a tab capture (EventTaskHandler),
 * kind 2 after the home animation refresh (MultiTaskRunnable 9).
 */
class CallbackRunnable(
    val callback: () -> Unit,
    val kind: Int
) : Runnable {
    override fun run() {
        callback()
    }
}
