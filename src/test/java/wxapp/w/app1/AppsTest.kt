package wxapp.w.app1

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.language.LanguageManager
import app.xapp.AppCatalog
import app.xapp.AppStorage
import app.xapp.GeckoSessionHolder
import app.xapp.HiddenAppStore
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.mozilla.geckoview.GeckoSession
import java.io.File
import java.util.concurrent.TimeUnit

/** More apps (grid, icon menu, hide / restore), the xapp shell and its JS bridge, from the home tile on. */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    private val server = TestBackend.start()

    @Before
    fun reset() {
        // The catalog, the hidden-app map and the locale live in objects that outlast a test.
        AppCatalog.apps = emptyList()
        HiddenAppStore.ready = false
        LanguageManager.locale = "en"
        GeckoSessionHolder.session = null
    }

    /** More apps as the home page's More tile opens it, once the server's catalog is on screen. */
    private fun openMoreApps(): MoreAppsActivity {
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        waitFor("the catalog") { labels(activity).contains("Help") }
        return activity
    }

    private fun cells(activity: MoreAppsActivity, grid: ViewGroup = activity.binding.moreAppsGrid) =
        (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<ViewGroup>()

    private fun labels(activity: MoreAppsActivity, grid: ViewGroup = activity.binding.moreAppsGrid) =
        cells(activity, grid).map { (it.getChildAt(1) as TextView).text.toString() }

    private fun icon(activity: MoreAppsActivity, name: String): ImageView =
        cells(activity).first { (it.getChildAt(1) as TextView).text == name }.findViewWithTag("icon")

    /** Long-presses the app's icon and picks the icon menu's entry at [which]. */
    private fun menu(activity: MoreAppsActivity, name: String, which: Int) {
        icon(activity, name).performLongClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Taps the app in More apps and starts the shell with the Intent that tap asked for; [created]
     * sees the shell after onCreate, before the page (fetched on a worker thread) can be told back.
     */
    private fun openShell(name: String, created: (XAppShellActivity) -> Unit = {}): XAppShellActivity {
        val more = openMoreApps()
        icon(more, name).performClick()
        val shell = Robolectric.buildActivity(XAppShellActivity::class.java, shadowOf(more).nextStartedActivity).create()
        created(shell.get())
        return shell.start().postCreate(null).resume().visible().get()
    }

    @Test
    fun moreAppsListsTheCatalogWithPinnedAppsFirst() {
        val ctx = RuntimeEnvironment.getApplication()
        ctx.getSharedPreferences("xapp_local_order", Context.MODE_PRIVATE).edit().putString("pinned_ids", "3").commit()
        val activity = openMoreApps()
        // The zh-CN app and the inactive one are left out; the pinned Weather leads with its dot.
        assertEquals(listOf("Weather", "News", "Notes", "Help"), labels(activity))
        val wrap = cells(activity).map { it.getChildAt(0) as ViewGroup }
        assertEquals(View.VISIBLE, wrap[0].getChildAt(4).visibility)
        assertEquals(View.GONE, wrap[1].getChildAt(4).visibility)
    }

    @Test
    fun hideThenRestoreAnApp() {
        val activity = openMoreApps()
        menu(activity, "Notes", 5)
        assertEquals(listOf("News", "Weather", "Help"), labels(activity))
        assertEquals(listOf("Notes"), labels(activity, activity.binding.moreDeletedGrid))

        // Tapping the deleted entry offers Restore, which puts the app back at the front.
        (cells(activity, activity.binding.moreDeletedGrid)[0].getChildAt(0)).performClick()
        ShadowLooper.idleMainLooper()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Notes", "News", "Weather", "Help"), labels(activity))
        assertEquals(View.GONE, activity.binding.moreDeletedGrid.visibility)
    }

    @Test
    fun olderHiddenListsStayUntilTheStoreCanBeWritten() {
        val ctx = RuntimeEnvironment.getApplication()
        val v2 = File(ctx.filesDir, "xapp_hidden_v2.json").apply { writeText("""{"ids":[2]}""") }
        val legacy = ctx.getSharedPreferences("xapp_hidden", Context.MODE_PRIVATE)
        legacy.edit().putString("ids_csv", "3").commit()
        // A plain file where the store's folder belongs makes every snapshot write fail.
        val store = HiddenAppStore.storeDir(ctx).apply { writeText("") }
        HiddenAppStore.load(ctx)
        assertTrue(v2.exists())
        assertEquals("3", legacy.getString("ids_csv", null))

        store.delete()
        HiddenAppStore.ready = false
        val activity = openMoreApps()
        assertEquals(listOf("News", "Help"), labels(activity))
        assertEquals(listOf("Notes", "Weather"), labels(activity, activity.binding.moreDeletedGrid))
    }

    @Test
    fun menuMoveAndPinChangeTheSavedOrder() {
        val activity = openMoreApps()
        menu(activity, "News", 3)
        assertEquals(listOf(2, 1, 3, 4), AppStorage.getOrder(activity))
        menu(activity, "Weather", 2)
        assertEquals(listOf(2, 3, 1, 4), AppStorage.getOrder(activity))
        menu(activity, "Help", 4)
        assertEquals(setOf(4), AppStorage.getPinnedIds(activity))
        assertEquals(listOf("Help", "Notes", "Weather", "News"), labels(activity))
        // Unpinning keeps Help where the pin put it in the saved order.
        menu(activity, "Help", 4)
        assertEquals(emptySet<Int>(), AppStorage.getPinnedIds(activity))
        assertEquals(listOf(4, 2, 3, 1), AppStorage.getOrder(activity))
    }

    @Test
    fun shellLoadsTheAppUrlAndHidesItsOverlayAtPageStop() {
        val shell = openShell("Notes") { assertEquals(View.VISIBLE, it.binding.xappLoading.visibility) }
        assertTrue(shell.geckoSession.loadUriCalls.single().endsWith("/pages/notes.html"))
        waitFor("page stop") { shell.loadFinished }
        // The fade runs for 140 ms, well before the 2.5 s timeout.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, shell.binding.xappLoading.visibility)
        assertEquals(View.GONE, shell.binding.xappTopProgress.visibility)
    }

    @Test
    fun favoriteToggles() {
        val shell = openShell("Notes")
        shell.binding.xappAboutBtn.performClick()
        ShadowLooper.idleMainLooper()
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about.isShowing)
        val favorite = about.findViewById<MaterialButton>(app.browser.IdRes.aboutFavoriteBtn)!!
        val saved = { shell.getSharedPreferences("xapp_favorites", Context.MODE_PRIVATE).getStringSet("ids", emptySet()) }
        favorite.performClick()
        assertTrue(shell.isFavorite)
        assertEquals(setOf("2"), saved())
        assertEquals("Remove favorite", favorite.text.toString())
        favorite.performClick()
        assertFalse(shell.isFavorite)
        assertEquals(emptySet<String>(), saved())
    }

    // The page's callback for reqId, as the javascript: URI the app loaded into the session.
    private fun reply(session: GeckoSession, reqId: Int) =
        session.loadUriCalls.lastOrNull { it.startsWith("javascript:") && it.contains("reqId\\\":\\\"$reqId\\\"") }

    // What a tap on one of notes.html's wa4bridge:// links asks the session to load.
    private fun call(session: GeckoSession, query: String, reqId: Int): String? {
        session.loadUri("wa4bridge://$query&reqId=$reqId")
        waitFor("an answer to $query") { reply(session, reqId) != null || ShadowDialog.getLatestDialog()?.isShowing == true }
        return reply(session, reqId)
    }

    // Presses a button of the dialog on top; the dialog hands the press to its listener through the looper.
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun bridgeAnswersPingIssuesAMarkerAfterConsentAndRevokesIt() {
        val shell = openShell("Notes")
        val session = shell.geckoSession
        assertTrue(call(session, "ping?apiId=notes.demo", 1)!!.contains("pong\\\":true"))

        // No reply before the user allows the marker in the consent dialog.
        assertEquals(null, call(session, "getDeviceMarker?apiId=notes.demo", 2))
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor("the marker") { reply(session, 2) != null }
        val marker = Regex("mk_[0-9a-f]+").find(reply(session, 2)!!)!!.value
        assertFalse(server.records("markers").single { it["marker"] == marker }["revoked"] as Boolean)

        assertTrue(call(session, "revokeDeviceMarker?apiId=notes.demo", 3)!!.contains("ok\\\":true"))
        assertTrue(server.records("markers").single { it["marker"] == marker }["revoked"] as Boolean)
        assertEquals(null, shell.getSharedPreferences("wa4_open_auth", Context.MODE_PRIVATE).getString("marker_notes.demo", null))
    }

    @Test
    fun bridgeRefusesUnknownMethodsMissingApiIdAndDeniedConsent() {
        val session = openShell("Notes").geckoSession
        assertTrue(call(session, "launchRockets?apiId=notes.demo", 1)!!.contains("ok\\\":false"))
        assertTrue(call(session, "getDeviceMarker?x=1", 2)!!.contains("ok\\\":false"))
        assertEquals(null, call(session, "getDeviceMarker?apiId=notes.demo", 3))
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(reply(session, 3)!!.contains("denied"))
        assertTrue(server.records("markers").none { it["api_id"] == "notes.demo" && it["revoked"] == false })
    }

    @Test
    fun shellAboutDeleteHidesTheAppAndCloses() {
        val shell = openShell("Weather")
        shell.binding.xappAboutBtn.performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(app.browser.IdRes.aboutDeleteBtn)!!.performClick()
        ShadowLooper.idleMainLooper()
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(shell.isFinishing)
        assertTrue(HiddenAppStore.isHidden(shell, 3))
    }
}
