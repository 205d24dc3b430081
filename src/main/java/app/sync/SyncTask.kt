/*
 * Runs one bookmark push off the caller's thread. It always clears BookmarkSync.inProgress, even
 * after an exception, and then reports success. Because the flag is cleared first, the callback
 * can start a new sync. An exception leaves success false.
 */
package app.sync

import android.content.Context
import android.util.Log

class SyncTask(
    private val ctx: Context,
    private val replaceAll: Boolean,
    private val callback: ((Boolean) -> Unit)?
) : Runnable {
    private var success = false
    override fun run() {
        try {
            success = BookmarkSync.pushBookmarks(ctx, replaceAll)
            if (success) BookmarkSync.lastSyncTime = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.w("BookmarkSync", "sync failed: " + e.message)
        } finally {
            BookmarkSync.inProgress.set(false)
            callback?.invoke(success)
        }
    }
}
