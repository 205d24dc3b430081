/*
 * Shows the stored bookmarks in a vertical RecyclerView and keeps them in step with local data
 * and, for a signed-in session, a background sync. onCreate builds the views and the adapter, then
 * fills the list. onResume may start a sync and then reloads the list. refreshList is the one
 * place that swaps the adapter's contents, so the empty label and pendingPosition always change
 * with it.
 */
package wxapp.w.app1

import android.content.Context
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.enableEdgeToEdge
import app.browser.BookmarkActionCallback
import app.browser.SelectionChangeListener
import app.browser.BookmarkAdapter
import app.data.AppHelpers
import androidx.appcompat.app.AppCompatActivity
import app.insets.InsetsDispatcher
import app.insets.ViewTouchHandler
import app.language.LanguageManager
import app.sync.BookmarkSync
import ui.ActivityClickListener
import wxapp.w.app1.databinding.ActivityBookmarksBinding

class BookmarksActivity : AppCompatActivity() {

    lateinit var binding: ActivityBookmarksBinding
    lateinit var adapter: BookmarkAdapter
    /**
     * Starts as NO_POSITION (-1) and goes back to it on every reload, because a position taken
     * from the previous list would point at a different row.
     */
    var pendingPosition = RecyclerView.NO_POSITION

    /**
     * Replaces the whole list instead of diffing it. Items and the position-keyed holder map are
     * cleared together, so no holder stays tied to a position from the old list, and then a full
     * notifyDataSetChanged redraws every row. Adapter and binding must be set first, or the
     * lateinit access throws.
     */
    fun refreshList() {
        val bookmarks = AppHelpers.getSortedBookmarks(this)

        adapter.items.clear()
        adapter.items.addAll(bookmarks)
        adapter.holdersByPosition.clear()
        adapter.notifyDataSetChanged()

        binding.bookmarksEmpty.isVisible = bookmarks.isEmpty()
        pendingPosition = RecyclerView.NO_POSITION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityBookmarksBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.bookmarksRoot, InsetsDispatcher(this, 4))

        binding.bookmarksBackBtn.setOnClickListener(ActivityClickListener(this, 3))

        binding.bookmarksTitle.text = LanguageManager.translate("bookmarks", "Bookmarks")
        binding.bookmarksEmpty.text = LanguageManager.translate("bookmarks_empty", "No bookmarks yet")

        adapter = BookmarkAdapter(
            BookmarkActionCallback(this, 1),
            BookmarkActionCallback(this, 2),
            SelectionChangeListener(this, 0),
        )
        binding.bookmarksRecycler.layoutManager = LinearLayoutManager(this)
        binding.bookmarksRecycler.adapter = adapter

        binding.bookmarksRecycler.setOnTouchListener(ViewTouchHandler(this, 2))

        refreshList()
    }

    override fun onResume() {
        super.onResume()
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val loggedIn = prefs.getBoolean("logged_in", false)
        val token = prefs.getString("api_token", null)
        // Sync starts only when logged_in is true and api_token is neither null nor blank. The
        // list reloads right after, without waiting, so it first shows what is stored locally.
        if (loggedIn && !token.isNullOrBlank()) {
            // 已登录时在后台同步书签
            BookmarkSync.requestSync(
                applicationContext,
                callback = BookmarkActionCallback(this, 0),
            )
        }
        refreshList()
    }
}
