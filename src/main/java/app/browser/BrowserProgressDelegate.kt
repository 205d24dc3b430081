/*
 * Forwards GeckoView page start, page stop and progress callbacks to the UI thread, posting a
 * runnable with code 3 or 4, or with the progress value, to the shell activity.
 */
package app.browser

import app.drag.UiTaskRunnable
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.XAppShellActivity

class BrowserProgressDelegate(private val activity: XAppShellActivity) : GeckoSession.ProgressDelegate {
    override fun onPageStart(session: GeckoSession, url: String) {
        activity.runOnUiThread(ActivityRunnable(activity, 3))
    }

    override fun onPageStop(session: GeckoSession, success: Boolean) {
        activity.runOnUiThread(ActivityRunnable(activity, 4))
    }

    override fun onProgressChange(session: GeckoSession, progress: Int) {
        activity.runOnUiThread(UiTaskRunnable(activity, progress, 3))
    }
}
