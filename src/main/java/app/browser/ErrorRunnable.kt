package app.browser

/**
 * Runs a catalog refresh callback on the main thread. The code says how the refresh ended:
 * 3 the catalog was kept, 4 the download failed, 5 it was replaced (or the refresh failed). The
 * callbacks reload from the catalog in every case, so none of them reads it.
 */
class ErrorRunnable(
    val callback: () -> Unit,
    val code: Int
) : Runnable {
    override fun run() {
        callback()
    }
}
