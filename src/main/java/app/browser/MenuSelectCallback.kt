/*
 * Handles menu choices in one of two ways: it shifts an app in the more-apps list by one place, or
 * it switches the browser to a tab picked in a dialog and then loads that tab or shows the home
 * search.
 */
package app.browser

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import app.xapp.XAppItem as AppItem
import app.xapp.AppStorage
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity

class MenuSelectCallback(
    private val host: AppCompatActivity,
    private val payload: Any?,
    private val actionType: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (actionType) {
            // Types 0 and 1 pass offsets +1 and -1 to moveApp for the payload item. The invoked
            // value is ignored.
            0 -> {
                val item = payload as AppItem
                AppStorage.moveApp(host as MoreAppsActivity, item.id, 1)
                return Unit
            }

            1 -> {
                val item = payload as AppItem
                AppStorage.moveApp(host as MoreAppsActivity, item.id, -1)
                return Unit
            }

            else -> {
                // Here the value is the chosen tab index and the payload is the tab dialog.
                val index = value as Int
                val activity = host as MainActivity
                when {
                    index >= 0 -> {
                        if (index < activity.tabs.size) {
                            // The current GeckoView is captured only when leaving the active tab,
                            // and this happens before the index changes.
                            if (index != activity.activeTabIndex) {
                                activity.captureGeckoView(null)
                            }
                            activity.activeTabIndex = index
                            activity.restoreSession()
                        }
                    }
                }
                (payload as Dialog).dismiss()
                activity.tabsDialog = null
                // getOrNull gives null for an index out of range, so a negative or too large index
                // ends on the empty home search, just like a blank tab.
                val tab = activity.tabs.getOrNull(index)
                val url = tab?.url ?: ""
                // A blank or about:blank tab clears and focuses the home search box instead of
                // loading a page.
                if (url.isBlank() || url == "about:blank") {
                    activity.refreshThumbnail()
                    activity.binding.homeSearchInput.setText("")
                    activity.binding.homeSearchInput.requestFocus()
                } else {
                    activity.loadUrl(tab!!.url, false)
                }
                return Unit
            }
        }
    }
}
