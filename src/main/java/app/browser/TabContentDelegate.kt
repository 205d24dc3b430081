/*
 * Sets a tab's title when its page reports one, and renames the history entry just recorded for
 * that tab's URL. The tab is found by session identity. Blank titles stop before the tab is
 * changed. Tabs set to skip history, loads with no recorded entry and non-web URLs stop before
 * history is touched.
 */
package app.browser

import app.data.AppHelpers
import wxapp.w.app1.MainActivity
import org.mozilla.geckoview.GeckoSession

class TabContentDelegate(activityParam: MainActivity) : GeckoSession.ContentDelegate {
    val activity: MainActivity = activityParam

    override fun onTitleChange(sessionParam: GeckoSession, titleParam: String?) {
        val tab = activity.tabs.firstOrNull { openedTab -> openedTab.session === sessionParam } ?: return
        val title = titleParam?.trim().orEmpty()
        if (title.isBlank()) {
            return
        }
        tab.title = title
        if (tab.skipHistoryOnNextLoad || !tab.historyRecordedForLoad || !AppHelpers.isWebUrl(tab.url)) {
            return
        }
        val url = tab.url.trim()
        val cleanTitle = title.trim()
        if (AppHelpers.isWebUrl(url) && cleanTitle.isNotBlank()) {
            val now = System.currentTimeMillis()
            val history = AppHelpers.loadHistory(activity).toMutableList()
            // Only retitle a matching entry recorded within the last 8 seconds.
            val latestIndex = history.indexOfFirst { item ->
                item.url.trim() == url && (now - item.visitedAt) <= 8_000L
            }
            // indexOfFirst takes the first match in stored order. For example, an entry visited
            // 5000 ms ago qualifies, while one visited 9000 ms ago does not, so no save happens.
            if (latestIndex >= 0) {
                val old = history[latestIndex]
                history[latestIndex] = old.copy(title = cleanTitle)
                AppHelpers.saveHistory(activity, history)
            }
        }
    }
}
