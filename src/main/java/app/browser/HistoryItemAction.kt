package app.browser

import android.content.Intent
import app.data.AppHelpers
import app.dialog.TaskRunnable
import app.sync.HistoryItem
import app.sync.HistorySync
import wxapp.w.app1.HistoryActivity
import wxapp.w.app1.MainActivity

/**
 * Callbacks of the history screen. Kind 0 receives the sync result (Boolean), kind 1 opens and
 * kind 2 deletes an entry (HistoryItem); taking Any? lets one class serve as both function types.
 */
class HistoryItemAction(
    val activity: HistoryActivity,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // HistorySync already reports on the main thread; runOnUiThread then runs at once.
                activity.runOnUiThread(TaskRunnable(activity, 8))
            }
            1 -> {
                val item = arg as HistoryItem
                val intent = Intent(activity, MainActivity::class.java)
                    .putExtra("extra_open_url", item.url)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
            }
            else -> {
                val item = arg as HistoryItem
                // There is no single-entry remover, so the list is saved without this id.
                AppHelpers.saveHistory(activity, AppHelpers.getSortedHistory(activity).filter { it.id != item.id })
                activity.refreshList()
                // Forced, so the server's list is replaced and the entry does not come back.
                HistorySync.requestSync(activity.applicationContext, true, HistoryItemAction(activity, 0))
            }
        }
    }
}
