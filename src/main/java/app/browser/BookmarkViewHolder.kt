package app.browser

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.BookmarkItem
import wxapp.w.app1.R

/**
 * One swipeable bookmark row of item_bookmark_swipe. ViewTouchHandler kind 3 drives the swipe
 * through downX, downY, startOffset (the offset the drag started from) and isRevealed (a swipe was
 * claimed by the current gesture).
 */
class BookmarkViewHolder(
    itemView: View,
    val onOpen: (BookmarkItem) -> Unit,
    val onDelete: (BookmarkItem) -> Unit,
    val revealListener: SelectionChangeListener,
) : RecyclerView.ViewHolder(itemView) {
    val foreground: LinearLayout = itemView.findViewById<LinearLayout>(R.id.bookmarkForeground)!!
    val deleteButton: TextView = itemView.findViewById<TextView>(R.id.bookmarkDeleteAction)!!
    val titleView: TextView = itemView.findViewById<TextView>(R.id.bookmarkTitle)!!
    val hostView: TextView = itemView.findViewById<TextView>(R.id.bookmarkUrl)!!
    lateinit var bookmark: BookmarkItem
    var revealOffset = 0f
    var downX = 0f
    var downY = 0f
    var startOffset = 0f
    var isRevealed = false

    /**
     * Slides the row back over 160 ms, as the history rows do.
     */
    fun resetForeground() {
        foreground.animate().translationX(0f).setDuration(160).start()
    }

    fun currentPosition(): Int = bindingAdapterPosition

    /**
     * The row is closed before the bookmark goes, so the activity forgets it as the open row.
     */
    fun onDeleteClick() {
        resetForeground()
        revealListener.onRevealChanged(currentPosition(), false)
        onDelete(bookmark)
    }

    /**
     * A tap on an open row only closes it; a tap on a closed row opens the bookmark.
     */
    fun onForegroundClick() {
        if (foreground.translationX < 0f) {
            resetForeground()
            revealListener.onRevealChanged(currentPosition(), false)
        } else {
            onOpen(bookmark)
        }
    }
}
