package app.browser

import wxapp.w.app1.MainActivity

/**
 * Posted by MainRunnable 0 once home is shown; kind 0 is the only one. After the panel has settled
 * it keeps a picture of home, which the tab switcher shows on the cards of blank tabs.
 */
internal class ShowHomeTask(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        // Home may have been left again during the delay; a picture of the browser would be wrong.
        if (kind == 0 && !activity.browserVisible && !activity.isFinishing) {
            activity.captureHomePanel {}
        }
    }
}
