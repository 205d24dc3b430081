package app.browser

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.insets.ViewTouchHandler
import app.language.LanguageManager
import app.sync.BookmarkItem
import wxapp.w.app1.R

class BookmarkAdapter(
    private val onOpen: (BookmarkItem) -> Unit,
    private val onDelete: (BookmarkItem) -> Unit,
    private val revealListener: SelectionChangeListener
) : RecyclerView.Adapter<BookmarkViewHolder>() {
    /**
     * Callers change this list directly; the adapter does not notify itself.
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
        // A rebind at the same position replaces the previous holder under that key.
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
        // Resets any swipe offset so a reused holder does not appear half open.
        holder.foreground.translationX = 0f
        // 88dp in pixels; at density 3 this is 264px.
        holder.revealOffset = holder.itemView.resources.displayMetrics.density * 88f
        holder.deleteButton.setOnClickListener { holder.onDeleteClick() }
        holder.foreground.setOnClickListener { holder.onForegroundClick() }
        holder.foreground.setOnTouchListener(ViewTouchHandler(holder, 3))
    }

    override fun onViewRecycled(holder: BookmarkViewHolder) {
        // Removes by identity, since the holder may sit under any position key.
        holdersByPosition.entries.removeAll { it.value === holder }
    }
}
