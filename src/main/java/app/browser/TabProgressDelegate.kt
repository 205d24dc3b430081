package app.browser

import app.compat.TaskRunnable
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.MainActivity

/**
 * A browser tab's load progress: the progress bar of the tab on screen, and on page stop the bars
 * and the history entry (UiUpdateTask 1). Sessions with no tab in activity.tabs are ignored.
 */
class TabProgressDelegate(private val activity: MainActivity) : GeckoSession.ProgressDelegate {
    override fun onPageStart(session: GeckoSession, url: String) {
        // Each new load may be recorded in history once more, and a page without a title of its
        // own is named after its host, not after the page before it.
        val tab = activity.tabs.firstOrNull { it.session === session } ?: return
        tab.historyRecordedForLoad = false
        tab.title = ""
    }

    override fun onProgressChange(session: GeckoSession, progress: Int) {
        activity.runOnUiThread(TaskRunnable(activity, progress, session, 2))
    }

    override fun onPageStop(session: GeckoSession, success: Boolean) {
        val tab = activity.tabs.firstOrNull { it.session === session } ?: return
        activity.runOnUiThread(UiUpdateTask(activity, session, success, tab, 1))
    }
}
