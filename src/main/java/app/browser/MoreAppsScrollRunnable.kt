/*
 * Posted to MoreAppsActivity either to reload its app list or to scroll the page to the
 * deleted-apps section.
 */
package app.browser

import wxapp.w.app1.MoreAppsActivity

class MoreAppsScrollRunnable(
    private val activity: MoreAppsActivity,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.reloadApps()
            }

            else -> {
                // Scroll so that the deleted-apps section is at the top.
                val scroll = activity.binding.moreScroll
                // The deltas bring x to 0 and y to the section's top. For example, scrollY 200 and
                // a top of 900 scroll down by 700.
                scroll.smoothScrollBy(
                    0 - scroll.scrollX,
                    activity.binding.moreDeletedSection.top - scroll.scrollY,
                )
            }
        }
    }
}
