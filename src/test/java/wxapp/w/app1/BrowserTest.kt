package wxapp.w.app1

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.browser.IdRes
import app.data.AppHelpers
import app.language.LanguageManager
import app.xapp.SearchEngines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The browser half of MainActivity: omnibox and home search, back/forward, tabs, errors, history, bookmarks. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private val base = System.getProperty("api.hosts").split(',')[0].trimEnd('/')
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    private fun start(intent: Intent? = null) {
        TestBackend.start()
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
    }

    // The page loads on the stand-in's worker thread and reports back on the main looper, whose
    // clock is moved on a little each round so that posted-later steps and layout run too.

    private fun tab() = activity.currentTab()!!

    // A load is over when its page stop has recorded the page in history.
    private fun waitLoaded(url: String) = waitFor(url) { tab().url == url && tab().historyRecordedForLoad }

    // Types into the omnibox and presses Go, as the keyboard does.
    private fun type(text: String) {
        activity.binding.urlEditText.setText(text)
        activity.binding.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO)
    }

    @Test
    fun homeSearchUsesChosenEngineAndOmniboxLoadsAddress() {
        start()
        // The chosen engine's template is pointed at the stub server, so no outside site is asked.
        SearchEngines.engines = SearchEngines.defaultEngines + ("stub" to "$base/pages/help.html?q={q}")
        activity.getSharedPreferences("browse_prefs", Context.MODE_PRIVATE).edit().putString("search_engine", "stub").commit()
        try {
            activity.binding.homeSearchInput.setText("cute cats")
            activity.binding.homeSearchBtn.performClick()
            waitLoaded("$base/pages/help.html?q=cute+cats")
            assertEquals("Help", tab().title)
            assertEquals(View.VISIBLE, activity.binding.browserPanel.visibility)
            assertEquals(View.GONE, activity.binding.homePanel.visibility)

            type(base.removePrefix("http://") + "/pages/news.html")
            waitLoaded("$base/pages/news.html")
            assertEquals("News", tab().title)
            assertEquals("$base/pages/news.html", activity.binding.urlEditText.text.toString())
        } finally {
            SearchEngines.engines = SearchEngines.defaultEngines
        }
    }

    @Test
    fun backAndForwardWalkTheTabsHistory() {
        start()
        type("$base/pages/index.html")
        waitLoaded("$base/pages/index.html")
        assertFalse(activity.binding.backButton.isEnabled)
        type("$base/pages/news.html")
        waitLoaded("$base/pages/news.html")
        assertTrue(activity.binding.backButton.isEnabled)

        activity.binding.backButton.performClick()
        waitFor("back") { tab().url == "$base/pages/index.html" && tab().canGoForward }
        assertTrue(activity.binding.forwardButton.isEnabled)
        activity.binding.forwardButton.performClick()
        waitFor("forward") { tab().url == "$base/pages/news.html" && !tab().canGoForward }
        assertEquals("$base/pages/news.html", activity.binding.urlEditText.text.toString())
    }

    @Test
    fun newTabSwitchAndCloseMoveBadgeAndActiveTab() {
        start()
        type("$base/pages/weather.html")
        waitLoaded("$base/pages/weather.html")
        activity.binding.addTabButtonArea.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.tabs.size)
        assertEquals(1, activity.activeTabIndex)
        assertEquals("2", activity.binding.tabsCountBadge.text.toString())
        assertEquals("2", activity.binding.homeTabsCountBadge.text.toString())
        assertEquals(View.VISIBLE, activity.binding.homePanel.visibility)

        // The home bar's tabs button opens the switcher; its first card switches back to the page.
        activity.binding.tabTabsArea.performClick()
        var cards = switcherCards(2)
        cards.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, activity.activeTabIndex)
        assertEquals(null, activity.tabsDialog)
        assertEquals(View.VISIBLE, activity.binding.browserPanel.visibility)
        assertEquals("$base/pages/weather.html", activity.binding.urlEditText.text.toString())

        // The blank second tab is closed from its card in the switcher.
        activity.binding.tabsButtonArea.performClick()
        cards = switcherCards(2)
        cards.getChildAt(1).findViewById<View>(IdRes.tabCardClose)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.tabs.size)
        assertEquals(0, activity.activeTabIndex)
        assertEquals("1", activity.binding.tabsCountBadge.text.toString())
        assertEquals("1", activity.binding.homeTabsCountBadge.text.toString())
    }

    private fun switcherCards(count: Int): RecyclerView {
        waitFor("tab switcher") { activity.tabsDialog?.findViewById<RecyclerView>(IdRes.tabsSwitcherGrid)?.childCount == count }
        return activity.tabsDialog!!.findViewById<RecyclerView>(IdRes.tabsSwitcherGrid)!!
    }

    @Test
    fun pageThatCannotBeFetchedShowsErrorPage() {
        start()
        // Nothing listens on port 9 of this machine, so the connection is refused.
        type("http://127.0.0.1:9/missing.html")
        waitFor("load error") { tab().failed }
        waitFor("error page") { tab().title == LanguageManager.translate("web_error_connection_title", "Can’t connect") }
        assertTrue(tab().failedMessage.isNotBlank())
        assertEquals("http://127.0.0.1:9/missing.html", activity.binding.urlEditText.text.toString())
        assertEquals(View.VISIBLE, activity.binding.browserPanel.visibility)
        assertEquals(View.GONE, activity.binding.progressBar.visibility)
        assertTrue(AppHelpers.loadHistory(activity).isEmpty())
    }

    @Test
    fun finishedLoadIsRecordedInHistoryOnce() {
        start()
        type("$base/pages/notes.html")
        waitLoaded("$base/pages/notes.html")
        // The thumbnail and title steps that follow the page stop add nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val entries = AppHelpers.loadHistory(activity)
        assertEquals(listOf("$base/pages/notes.html"), entries.map { it.url })
        assertEquals("Notes", entries[0].title)
        // A page without a title of its own is named after its host, not after the page before it.
        type("$base/api/xapps/manifest")
        waitLoaded("$base/api/xapps/manifest")
        assertEquals(MainActivity.titleFromUrl(base), AppHelpers.loadHistory(activity).first { it.url.endsWith("manifest") }.title)
    }

    @Test
    fun menuBookmarkToggleAddsThenRemovesThePage() {
        start()
        type("$base/pages/index.html")
        waitLoaded("$base/pages/index.html")
        val url = "$base/pages/index.html"

        fun pickFirstMenuItem(): String {
            activity.binding.moreButton.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val item = popup.menu.findItem(1)
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
            return item.title.toString()
        }
        assertEquals("Add bookmark", pickFirstMenuItem())
        assertEquals(listOf(url to "Stub start page"), AppHelpers.loadBookmarks(activity).map { it.url to it.title })
        assertEquals("Remove bookmark", pickFirstMenuItem())
        assertTrue(AppHelpers.loadBookmarks(activity).isEmpty())
    }

    @Test
    fun openUrlExtraOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        start(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_URL, "$base/pages/weather.html"))
        waitLoaded("$base/pages/weather.html")
        // A later notification reaches the running screen through onNewIntent.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_URL, "$base/pages/notes.html"))
        waitLoaded("$base/pages/notes.html")
        assertEquals("Notes", tab().title)
    }

    @Test
    fun grantingTheNotificationPromptWithoutFirebaseKeepsTheScreen() {
        start()
        // The start asks for the permission; the answer comes back through the activity result registry.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertFalse(activity.notificationPromptShown)
        assertEquals(activity.getString(R.string.notification_enabled), ShadowToast.getTextOfLatestToast())
    }
}
