/*
 * Maps popup menu item ids 1 to 6 to browser actions on the MainActivity: toggling a bookmark,
 * showing the bookmark list, resetting home search, reloading, refreshing the thumbnail and
 * closing the active tab. Bookmark toggling reads the stored list through AppHelpers, adds or
 * removes the current tab's URL, and saves it. It then requests a forced BookmarkSync only when
 * the user_session prefs show a login with a non-blank api_token. All user-facing text goes
 * through LanguageManager.translate with English fallbacks.
 */
package app.browser

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import app.data.AppHelpers
import app.language.LanguageManager
import app.sync.BookmarkItem
import app.sync.BookmarkSync
import androidx.appcompat.app.AlertDialog
import wxapp.w.app1.MainActivity
import wxapp.w.app1.databinding.DialogBrowserBookmarksBinding

/**
 * Handles the items of the browser popup menu.
 */
class BrowserMenuClickListener(private val activity: MainActivity) : PopupMenu.OnMenuItemClickListener {
    /**
     * Returns true for every id, unknown ones included, so the click is always reported as
     * consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            1 -> toggleBookmark()
            2 -> showBookmarksDialog()
            3 -> MainActivity.resetHomeSearch(activity)
            // The reload is skipped silently when there is no current tab or it has no session.
            4 -> activity.currentTab()?.session?.reload()
            5 -> activity.refreshThumbnail()
            6 -> activity.closeTab(activity.activeTabIndex)
        }
        return true
    }

    private fun toggleBookmark() {
        val tab = activity.currentTab() ?: return
        val url = tab.url
        // Blank URLs and about:blank are rejected before any bookmark storage is read.
        if (url.isBlank() || url == "about:blank") {
            toast("bookmark_empty", "Open a page first"); return
        }
        var title = tab.title
        val trimmed = url.trim()
        var added = false
        // Toggle: remove if already bookmarked, add otherwise
        if (trimmed.isNotBlank()) {
            val bookmarks = AppHelpers.loadBookmarks(activity).toMutableList()
            val index = bookmarks.indexOfFirst { it.url.trim() == trimmed }
            if (index < 0) {
                val now = System.currentTimeMillis()
                if (title.isBlank()) {
                    title = try {
                        Uri.parse(trimmed).host?.removePrefix("www.") ?: trimmed
                    } catch (e: Exception) {
                        trimmed
                    }
                }
                // The id and createdAt come from two separate clock reads, so they may differ by a
                // millisecond.
                bookmarks.add(BookmarkItem(
                    id = now,
                    title = title,
                    url = trimmed, createdAt = System.currentTimeMillis()
                ))
                AppHelpers.saveBookmarks(activity, bookmarks)
                added = true
            } else {
                bookmarks.removeAt(index)
                AppHelpers.saveBookmarks(activity, bookmarks)
            }
        }
        // Trigger sync
        val session = activity.getSharedPreferences("user_session", Context.MODE_PRIVATE)
        // Sync is requested after both an add and a remove, but only for a logged-in session that
        // has a token.
        val loggedIn = session.getBoolean("logged_in", false) && !session.getString("api_token", null).isNullOrBlank()
        if (loggedIn) BookmarkSync.requestSync(activity.applicationContext, force = true)
        toast(if (added) "bookmark_added" else "bookmark_removed",
              if (added) "Bookmark added" else "Bookmark removed")
    }

    private fun showBookmarksDialog() {
        val sheet = DialogBrowserBookmarksBinding.inflate(LayoutInflater.from(activity))
        val content = sheet.root
        val title = sheet.bookmarksTitle
        val empty = sheet.bookmarksEmpty
        val list  = sheet.bookmarksList
        title.text = LanguageManager.translate("bookmarks", "Bookmarks")
        empty.text = LanguageManager.translate("bookmarks_empty", "No bookmarks yet")
        val builder = AlertDialog.Builder(activity)
        builder.setView(content)
        val dialog = builder.create()
        // populateBookmarks receives the already created dialog before show(), along with the list
        // and the empty label it fills.
        MainActivity.populateBookmarks(list, activity, empty, dialog)
        dialog.show()
    }

    private fun toast(key: String, fallback: String) {
        Toast.makeText(activity, LanguageManager.translate(key, fallback), Toast.LENGTH_SHORT).show()
    }

}
