package app.browser

import android.content.Intent
import app.data.AppHelpers
import app.dialog.TaskRunnable
import app.sync.BookmarkItem
import app.sync.BookmarkSync
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.MainActivity

/**
 * Callbacks of the bookmarks screen. Kind 0 receives the sync result (Boolean), kind 1 opens and
 * kind 2 deletes a bookmark (BookmarkItem); taking Any? lets one class serve as both function types.
 */
class BookmarkActionCallback(
    val activity: BookmarksActivity,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // SyncTask reports on the worker thread, so the list is reloaded on the UI thread.
                activity.runOnUiThread(TaskRunnable(activity, 7))
            }
            1 -> {
                val bookmark = arg as BookmarkItem
                // The browser comes back to the front with the page, as a notification tap does.
                val intent = Intent(activity, MainActivity::class.java)
                    .putExtra("extra_open_url", bookmark.url)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
            }
            else -> {
                val bookmark = arg as BookmarkItem
                AppHelpers.removeBookmark(activity, bookmark.id)
                activity.refreshList()
                // A forced sync sends the whole list with replace, so the server drops the
                // bookmark too and the next merge does not bring it back.
                BookmarkSync.requestSync(activity.applicationContext, true, BookmarkActionCallback(activity, 0))
            }
        }
    }
}
