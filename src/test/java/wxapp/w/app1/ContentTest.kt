/*
 * Robolectric tests for the bookmarks and history screens. Each test seeds the local lists through
 * AppHelpers, builds the activity, and lays out a RecyclerView row so it can tap or swipe it. It
 * then checks the started intent, the stored list and the adapter. Sync tests call login first,
 * which starts TestBackend and runs ApiSetup.init before any request. They then poll the server's
 * per-user records with waitFor, because the screens reach the server without blocking the test.
 */
package wxapp.w.app1

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.AppHelpers
import app.net.ApiClient
import app.net.ApiSetup
import app.sync.BookmarkItem
import app.sync.BookmarkSync
import app.sync.HistoryItem
import app.sync.HistorySync
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Bookmarks and history screens: open, swipe-delete, clear, and sync with the stub server. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {
    /**
     * A getter, so each use fetches the application Robolectric set up for the running test.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun bookmarkOpensInBrowserAndSwipeDeletes() {
        // The test does not assume which of the two sorts first: it reads row 0's url from the
        // adapter and removes that url from the expected list.
        AppHelpers.saveBookmarks(ctx, listOf(BookmarkItem(1, "One", "https://one.example/", 1),
            BookmarkItem(2, "Two", "https://two.example/", 2)))
        val activity = Robolectric.buildActivity(BookmarksActivity::class.java).setup().get()
        val row = row(activity.binding.bookmarksRecycler, 0)
        val url = activity.adapter.items[0].url
        // On a closed row, a tap on the foreground starts MainActivity with the row's url in
        // EXTRA_OPEN_URL.
        row.at(R.id.bookmarkForeground).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals(url, opened.getStringExtra(MainActivity.EXTRA_OPEN_URL))

        // A negative translationX shows the foreground slid left, uncovering the delete action
        // under it.
        swipeLeft(row.at(R.id.bookmarkForeground))
        assertTrue(row.at(R.id.bookmarkForeground).translationX < 0f)
        row.at(R.id.bookmarkDeleteAction).performClick()
        // Runs the work posted to the main looper, so the deletion reaches the store and the
        // adapter before the asserts.
        ShadowLooper.idleMainLooper()
        // List minus element: if row 0 held the Two bookmark, the expected result is just the One
        // url.
        assertEquals(listOf("https://one.example/", "https://two.example/") - url,
            AppHelpers.getSortedBookmarks(ctx).map { it.url })
        assertEquals(1, activity.adapter.itemCount)
    }

    @Test
    fun bookmarksSyncWithTheServerWhenLoggedIn() {
        val user = login("bm")
        // Another device has put a bookmark on the server; this one holds a local one.
        val far = JSONObject().put("id", 7).put("title", "Far").put("url", "https://far.example/").put("createdAt", 7)
        // Sent with the session flag set, this seeds the user's server list as if from another
        // device.
        ApiClient.request("POST", "/api/bookmarks/sync", JSONObject().put("items", JSONArray().put(far)).toString(), true)
        AppHelpers.saveBookmarks(ctx, listOf(BookmarkItem(9, "Near", "https://near.example/", 9)))
        val activity = Robolectric.buildActivity(BookmarksActivity::class.java).setup().get()
        // Two rows means the server bookmark and the local one were merged.
        waitFor { activity.adapter.itemCount == 2 }
        // Compared as sets, so the order of the rows is not checked.
        assertEquals(serverUrls(user, "bookmarks"), activity.adapter.items.map { it.url }.toSet())

        // A delete is sent as a replace, so the server drops it too.
        row(activity.binding.bookmarksRecycler, 0).at(R.id.bookmarkDeleteAction).performClick()
        waitFor { serverUrls(user, "bookmarks").size == 1 }
        // The local store must end up with the same urls as the server.
        assertEquals(serverUrls(user, "bookmarks"), AppHelpers.getSortedBookmarks(ctx).map { it.url }.toSet())
    }

    @Test
    fun historyOpensDeletesAndClears() {
        // Ids 1 to 3, titles H1 to H3, timestamps 1000 to 3000.
        AppHelpers.saveHistory(ctx, (1..3L).map { HistoryItem(it, "H$it", "https://h$it.example/", it * 1000) })
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val first = row(activity.binding.historyRecycler, 0)
        first.at(R.id.bookmarkForeground).performClick()
        // Row 0 is h3, the item with the largest timestamp, so the list is newest first.
        assertEquals("https://h3.example/", shadowOf(activity).nextStartedActivity.getStringExtra(MainActivity.EXTRA_OPEN_URL))

        swipeLeft(first.at(R.id.bookmarkForeground))
        // While a row is open a tap on it closes it instead of opening the page.
        first.at(R.id.bookmarkForeground).performClick()
        // nextStartedActivity removed the intent read above from the queue, so null here means
        // this tap started nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        first.at(R.id.bookmarkDeleteAction).performClick()
        ShadowLooper.idleMainLooper()
        // The two remaining items stay in newest-first order.
        assertEquals(listOf("https://h2.example/", "https://h1.example/"), AppHelpers.getSortedHistory(ctx).map { it.url })

        activity.binding.historyClearBtn.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AppHelpers.getSortedHistory(ctx).isEmpty())
        assertEquals(0, activity.adapter.itemCount)
        assertEquals(View.VISIBLE, activity.binding.historyEmpty.visibility)
        assertEquals(View.GONE, activity.binding.historyClearBtn.visibility)
    }

    @Test
    fun historySyncsAndClearEmptiesTheServer() {
        val user = login("hs")
        AppHelpers.saveHistory(ctx, listOf(HistoryItem(5, "Page", "https://page.example/", 5000)))
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        waitFor { serverUrls(user, "history") == setOf("https://page.example/") }
        activity.binding.historyClearBtn.performClick()
        waitFor { serverUrls(user, "history").isEmpty() }
    }

    @Test
    fun syncWhileLoggedOutSendsNothing() {
        // login creates the server user whose lists are read at the end.
        val user = login("out")
        AppHelpers.saveBookmarks(ctx, listOf(BookmarkItem(1, "A", "https://a.example/", 1)))
        AppHelpers.saveHistory(ctx, listOf(HistoryItem(1, "A", "https://a.example/", 1)))
        // Wiping the user_session preferences turns the app logged out, while the server user from
        // login still exists.
        ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().commit()
        val results = mutableListOf<Boolean>()
        BookmarkSync.requestSync(ctx, true) { results.add(it) }
        HistorySync.requestSync(ctx, true) { results.add(it) }
        // Both answer at once, before any worker could have run.
        assertEquals(listOf(false, false), results)
        // Gives any background request time to reach the server before the lists are checked.
        Thread.sleep(300)
        assertTrue(serverUrls(user, "bookmarks").isEmpty() && serverUrls(user, "history").isEmpty())
    }

    /** Registers and logs in through the server, then keeps the session as the login screen does. */
    private fun login(prefix: String): String {
        TestBackend.start()
        ApiSetup.init(ctx)
        // The nanoTime suffix, for example "bm123456789", gives each run a fresh username, so the
        // registration does not collide with an earlier one.
        val name = prefix + System.nanoTime() % 1_000_000_000
        val creds = JSONObject().put("username", name).put("password", "secret1").toString()
        ApiClient.request("POST", "/api/auth/register", creds, false)
        // The register reply is ignored; the login reply must be non-null, or !! throws.
        val reply = ApiClient.request("POST", "/api/auth/login", creds, false)!!
        val u = reply.getJSONObject("user")
        AppHelpers.saveUserSession(ctx, u.getInt("id"), name, false, null, name, reply.getString("token"), true)
        return name
    }

    /**
     * Finds the user in TestBackend's users records by username (first throws if there is none),
     * reads the named list as maps, treats a missing list as empty and collects the url fields.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverUrls(user: String, list: String): Set<String> =
        TestBackend.start().records("users").first { it["username"] == user }
            .let { (it[list] as? List<Map<String, Any?>>).orEmpty() }.map { it["url"] as String }.toSet()

    /**
     * Measuring and laying out at 1080 x 1920 makes the RecyclerView bind its view holders;
     * without that, findViewHolderForAdapterPosition returns null and !! throws.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Throws if the row has no view with that id.
     */
    private fun View.at(id: Int): View = findViewById<View>(id)!!

    /**
     * One gesture at y = 50: down at x = 900, moves to 600 and 300, up at 300. The net drag is 600
     * px to the left, and all events share one timestamp.
     */
    private fun swipeLeft(view: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_UP to 300f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50f, 0))
        }
    }
}
