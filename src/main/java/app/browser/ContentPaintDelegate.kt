/*
 * Posts a runnable with code 5 to the activity's UI thread on first contentful paint.
 */
package app.browser

import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.XAppShellActivity

class ContentPaintDelegate(private val activity: XAppShellActivity) : GeckoSession.ContentDelegate {
    override fun onFirstContentfulPaint(session: GeckoSession) {
        activity.runOnUiThread(ActivityRunnable(activity, 5))
    }
}
