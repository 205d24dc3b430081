package app.browser

import android.view.View
import app.data.AppHelpers
import app.sync.HistorySync
import wxapp.w.app1.HistoryActivity

/**
 * Kind 0 is the back button, kind 1 the clear button of the history screen.
 */
class ClearHistoryClickListener(
    val activity: HistoryActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                AppHelpers.saveHistory(activity, emptyList())
                activity.refreshList()
                // Forced, so the server's copy is emptied as well.
                HistorySync.requestSync(activity.applicationContext, true, HistoryItemAction(activity, 0))
            }
        }
    }
}
