package app.browser

import androidx.activity.OnBackPressedCallback
import wxapp.w.app1.MainActivity

/**
 * The system back button on the browser screen: it closes the tab switcher, then goes back in the
 * tab, then leaves the page for home; only on home does back leave the screen.
 */
class BrowserBackCallback(private val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val tab = activity.currentTab()
        when {
            activity.tabsDialog != null -> activity.tabsDialog?.dismiss()
            activity.browserVisible && tab?.canGoBack == true -> MainActivity.navigateHistory(tab, false)
            activity.browserVisible -> activity.refreshThumbnail()
            else -> {
                // Disabled for one call, so the dispatcher does its default and finishes the screen.
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
}
