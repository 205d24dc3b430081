package app.xapp

/**
 * Work that dialog.TaskRunnable 16 runs on the main thread once a background refresh is done.
 */
interface StorageTask {
    fun execute()
}
