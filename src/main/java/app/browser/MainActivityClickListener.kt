/*
 * Maps an integer action code, fixed at construction, to one MainActivity toolbar or menu
 * operation, so a single listener class serves many views. Codes 0 to 10 each have their own
 * branch, and any other value clears and focuses the address field. Tab-related branches read the
 * current tab at click time, so the same instance always acts on whichever tab is current.
 */
package app.browser

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import app.language.LanguageManager
import app.data.AppHelpers
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity

class MainActivityClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.submitHomeSearch()
            }
            1 -> {
                val tab = activity.currentTab()
                // The "== true" comparison treats a null tab as unable to go back, so nothing
                // happens when there is no tab.
                if (tab?.canGoBack == true) {
                    // Codes 1 and 2 call loadUrl with the tab's current url before stepping
                    // through history. Codes 6 and 7 step through history without that call.
                    activity.loadUrl(tab.url, false)
                    MainActivity.navigateHistory(tab, false)
                }
            }
            2 -> {
                val tab = activity.currentTab()
                if (tab != null && tab.canGoForward) {
                    activity.loadUrl(tab.url, false)
                    MainActivity.navigateHistory(tab, true)
                }
            }
            3 -> {
                activity.startActivity(
                    Intent(activity, MoreAppsActivity::class.java)
                )
            }
            4 -> {
                activity.ensureTab()
                activity.updateTabsBadge()
                // Code 9 queues the same MainRunnable after the GeckoView capture, but skips
                // ensureTab and the badge update.
                activity.captureGeckoView(MainRunnable(activity, 1))
            }
            5 -> {
                activity.startActivity(
                    Intent(activity, wxapp.w.app1.LoginActivity::class.java)
                )
            }
            6 -> {
                val tab = activity.currentTab()
                if (tab?.canGoBack == true) {
                    MainActivity.navigateHistory(tab, false)
                }
            }
            7 -> {
                val tab = activity.currentTab()
                if (tab != null && tab.canGoForward) {
                    MainActivity.navigateHistory(tab, true)
                }
            }
            8 -> {
                MainActivity.resetHomeSearch(activity)
            }
            9 -> {
                activity.captureGeckoView(MainRunnable(activity, 1))
            }
            10 -> {
                val menu = PopupMenu(activity, view)
                // A null tab or null url becomes an empty string. Nothing can then match a
                // bookmark, so the first item reads "Add bookmark".
                val clean = activity.currentTab()?.url.orEmpty().trim()
                val selected = !clean.isBlank() &&
                    AppHelpers.loadBookmarks(activity).any { it.url.trim() == clean }
                // Item ids 1 to 6 are the values BrowserMenuClickListener receives. The fourth
                // argument only sets display order.
                menu.menu.add(0, 1, 0, if (selected) LanguageManager.translate("remove_bookmark", "Remove bookmark") else LanguageManager.translate("add_bookmark", "Add bookmark"))
                menu.menu.add(0, 2, 1, LanguageManager.translate("bookmarks", "Bookmarks"))
                menu.menu.add(0, 3, 2, LanguageManager.translate("new_tab", "New tab"))
                menu.menu.add(0, 4, 3, LanguageManager.translate("refresh", "Refresh"))
                menu.menu.add(0, 5, 4, LanguageManager.translate("home", "Home"))
                // "Close tab" is offered only when at least two tabs exist, so this menu cannot
                // close the last tab.
                if (activity.tabs.size > 1) {
                    menu.menu.add(0, 6, 5, LanguageManager.translate("close_tab", "Close tab"))
                }
                menu.setOnMenuItemClickListener(
                    BrowserMenuClickListener(activity)
                )
                menu.show()
            }
            else -> {
                // Reached for any code outside 0 to 10, for example 11 or -1.
                activity.binding.urlEditText.setText("")
                activity.binding.urlEditText.requestFocus()
                activity.updateClearButton(true)
            }
        }
    }
}
