package app.browser

import androidx.recyclerview.widget.RecyclerView
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.HistoryActivity

/**
 * Tells a list screen which row is swiped open, so its next touch can close that row. Kind 0 is
 * the bookmarks screen, kind 1 the history screen.
 */
class SelectionChangeListener(
    val activity: Any,
    val kind: Int,
) {
    fun onRevealChanged(position: Int, open: Boolean) {
        val pending = if (open) position else RecyclerView.NO_POSITION
        when (kind) {
            0 -> (activity as BookmarksActivity).pendingPosition = pending
            else -> (activity as HistoryActivity).pendingPosition = pending
        }
    }
}
