/*
 * Loads a URL into a tab when posted work runs. It first checks, by id, that the tab still exists
 * and is still the current tab, since either may have changed in the meantime.
 */
package app.browser

import wxapp.w.app1.MainActivity

internal class SessionLoadTask(private val activity: MainActivity, private val sessionId: Long, private val url: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val finalTab = activity.tabs.find { it.id == sessionId }
                if (finalTab != null && activity.currentTab()?.id == sessionId) {
                    // Kind 0 attaches the tab's session to the GeckoView when a different session
                    // is shown; other kinds load only if the tab's session is already attached.
                    if (activity.binding.geckoView.session !== finalTab.session) {
                        try {
                            activity.binding.geckoView.releaseSession()
                        } catch (_: Exception) {
                        }
                        activity.binding.geckoView.setSession(finalTab.session)
                    }
                    finalTab.session.loadUri(url)
                }
            }
            else -> {
                val finalTab = activity.tabs.find { it.id == sessionId }
                if (finalTab != null && activity.currentTab()?.id == sessionId && activity.binding.geckoView.session === finalTab.session) {
                    finalTab.session.loadUri(url)
                }
            }
        }
    }
}
