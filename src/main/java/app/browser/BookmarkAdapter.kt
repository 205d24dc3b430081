/*
 * Two RecyclerView adapters show bookmark and history entries in the same swipe row layout, where
 * each row's foreground slides aside to reveal a delete button. Each bind fills the title and host
 * text, resets the slide offset, sets the reveal width and attaches click and touch handlers. It
 * also records the holder under its position in a map, and recycling later clears that entry.
 * Bookmark rows route their clicks through the holder's own methods, while history rows handle
 * delete and open inline and also show the visit time.
 */
package app.browser

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.insets.ViewTouchHandler
import app.language.LanguageManager
import app.sync.BookmarkItem
import wxapp.w.app1.R
import app.sync.HistoryItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The open and delete callbacks and the reveal listener are handed to every holder this adapter
 * creates, so all of its rows report to the same targets.
 */
class BookmarkAdapter(
    private val onOpen: (BookmarkItem) -> Unit,
    private val onDelete: (BookmarkItem) -> Unit,
    private val revealListener: SelectionChangeListener
) : RecyclerView.Adapter<BookmarkViewHolder>() {
    /**
     * Backing list that binding and counting read by position; callers fill it.
     */
    val items = ArrayList<BookmarkItem>()

    // Holders currently bound, keyed by adapter position
    val holdersByPosition = LinkedHashMap<Int, BookmarkViewHolder>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_swipe, parent, false)
        return BookmarkViewHolder(view, onOpen, onDelete, revealListener)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        // A holder rebound to a new position gets a new key here, and its entries are removed only
        // when onViewRecycled scans for it.
        holdersByPosition[position] = holder
        val data = items[position]
        holder.bookmark = data
        holder.titleView.text = data.title
        var host = data.url
        try {
            val parsedHost = Uri.parse(host).host
            if (parsedHost != null) {
                host = parsedHost.removePrefix("www.")
            }
        } catch (e: Exception) {
            // Keep the full url when it cannot be parsed
        }
        holder.hostView.text = host
        holder.deleteButton.text = LanguageManager.translate("delete", "Delete")
        // A recycled holder may still be slid open from an earlier use, so the foreground is put
        // back at rest on every bind.
        holder.foreground.translationX = 0f
        // The reveal distance is 88 dp converted to pixels, for instance 242 px at density 2.75.
        holder.revealOffset = holder.itemView.resources.displayMetrics.density * 88f
        holder.deleteButton.setOnClickListener { holder.onDeleteClick() }
        holder.foreground.setOnClickListener { holder.onForegroundClick() }
        // Listeners are replaced on each bind, so handlers do not pile up on a reused view.
        holder.foreground.setOnTouchListener(ViewTouchHandler(holder, 3))
    }

    override fun onViewRecycled(holder: BookmarkViewHolder) {
        // Removal matches by identity across all entries because the holder's current key is not
        // stored.
        holdersByPosition.entries.removeAll { it.value === holder }
    }
}

/** The history list's adapter: the same swipe-to-reveal rows as bookmarks, with visit times. */
class HistoryAdapter(
    val onOpen: (HistoryItem) -> Unit,
    val onDelete: (HistoryItem) -> Unit,
    val revealListener: SelectionChangeListener
) : RecyclerView.Adapter<HistoryViewHolder>() {
    val items = ArrayList<HistoryItem>()
    val holders = LinkedHashMap<Int, HistoryViewHolder>()
    /**
     * One formatter, built with the default locale when the adapter is created, is shared by the
     * adapter and every holder; visit times show as month-day hour:minute.
     */
    val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_swipe, parent, false)
        return HistoryViewHolder(view, onOpen, onDelete, revealListener, timeFormat)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holders[position] = holder
        val item = items[position]
        holder.item = item
        holder.title.text = item.title
        val host = try {
            Uri.parse(item.url).host?.removePrefix("www.") ?: item.url
        } catch (_: Exception) {
            item.url
        }
        // A visitedAt of zero or less means no known time, so the second line is just the host;
        // otherwise the host and the time are joined with a middle dot.
        val date = if (item.visitedAt > 0L) timeFormat.format(Date(item.visitedAt)) else ""
        holder.url.text = if (date.isNotBlank()) "$host · $date" else host
        holder.icon.setImageResource(R.drawable.ic_history)
        val deleteTitle = LanguageManager.translate("delete", "Delete")
        holder.deleteAction.text = deleteTitle
        holder.foreground.translationX = 0f
        holder.revealWidth = 88f * holder.itemView.resources.displayMetrics.density
        // Delete first slides the row shut and tells the reveal listener it has closed, and only
        // then hands the item to onDelete.
        holder.deleteAction.setOnClickListener {
            holder.resetPosition()
            holder.revealed = false
            revealListener.onRevealChanged(holder.currentPosition(), false)
            onDelete(holder.item)
        }
        // A tap on an open row only closes it; the item opens only from a closed row.
        holder.foreground.setOnClickListener {
            if (holder.revealed) {
                holder.resetPosition()
                holder.revealed = false
                revealListener.onRevealChanged(holder.currentPosition(), false)
            } else {
                onOpen(holder.item)
            }
        }
        holder.foreground.setOnTouchListener(ViewTouchHandler(holder, 5))
    }

    override fun onViewRecycled(holder: HistoryViewHolder) {
        // An explicit iterator lets matches be removed while the map is walked, without a
        // concurrent modification error.
        val iterator = holders.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value === holder) {
                iterator.remove()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
