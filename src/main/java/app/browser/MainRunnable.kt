/*
 * Bundles several home-screen actions and lookups for MainActivity into one function object chosen
 * by kind. Kinds 0 to 4 change the UI and return Unit, while 5 and 6 return the tab list and the
 * active tab index, and any other kind returns the home snapshot.
 */
package app.browser

import android.graphics.Color
import android.view.View
import app.xapp.HomeAnimation
import wxapp.w.app1.MainActivity

internal class MainRunnable(private val activity: MainActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                activity.browserVisible = false
                activity.binding.tabApps.setColorFilter(Color.parseColor("#4F8CFF"))
                activity.binding.tabProfile.setColorFilter(Color.parseColor("#64748B"))
                activity.updateNavButtons()
                try {
                    // A failure to release the browser session is ignored so the switch back to
                    // home still completes.
                    activity.binding.geckoView.releaseSession()
                } catch (_: Exception) {
                }

                val panelHome = activity.binding.homePanel
                val homeBottomNav = activity.binding.homeBottomNav
                val panelBrowser = activity.binding.browserPanel
                // Running animations are cancelled first so they cannot overwrite the alpha and
                // visibility values set below.
                panelHome.animate().cancel()
                homeBottomNav.animate().cancel()
                panelBrowser.animate().cancel()

                panelBrowser.visibility = View.GONE
                panelBrowser.alpha = 1f
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.swipeRefresh.isRefreshing = false

                panelHome.alpha = 1f
                panelHome.visibility = View.VISIBLE
                homeBottomNav.alpha = 1f
                homeBottomNav.visibility = View.VISIBLE

                activity.updateTabsBadge()

                // ShowHomeTask kind 0 runs 380 ms later, posted on the home panel.
                activity.binding.homePanel.postDelayed(ShowHomeTask(activity, 0), 380)
            }
            1 -> {
                if (!activity.browserVisible) {
                    // When the home panel is showing, it is captured first and kind 4 opens the
                    // tab switcher afterwards; from the browser, the switcher opens directly.
                    activity.captureHomePanel(MainRunnable(activity, 4))
                } else {
                    activity.showTabsSwitcher()
                }
            }
            2 -> {
                activity.rebuildAppsGrid()
            }
            3 -> {
                HomeAnimation.render(activity.binding.homeHeroSvg, activity)
            }
            4 -> {
                activity.showTabsSwitcher()
            }
            5 -> return activity.tabs
            6 -> return activity.activeTabIndex
            else -> return activity.homeSnapshot
        }
        return Unit
    }
}
