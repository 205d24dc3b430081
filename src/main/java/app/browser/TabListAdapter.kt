/*
 * Draws the cards of a tab switcher, one per browser tab. It reads the tab list, the selected
 * index and a fallback thumbnail through providers at each call, so the adapter keeps no copy of
 * its own. Each card gets a title, a host line and a letter badge whose colour is derived from the
 * host or title. Each card also shows either a center-cropped thumbnail or a large letter preview.
 * The selected card gets a ring, a stroke and higher elevation, and taps on close or select report
 * the holder's current position.
 */
package app.browser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.language.LanguageManager
import java.util.Locale
import wxapp.w.app1.databinding.ItemTabCardBinding

class TabListAdapter(
    private val tabsProvider: () -> List<BrowserTab>,
    private val selectedIndexProvider: () -> Int,
    private val thumbSourceProvider: () -> Bitmap?,
    private val onCloseTab: (Int) -> Unit,
    private val onSelectTab: (Int) -> Unit
) : RecyclerView.Adapter<TabCardViewHolder>() {

    init {
        // Stable ids come from getItemId, which lets RecyclerView match cards to tabs as the list
        // changes.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabCardViewHolder {
        return TabCardViewHolder(ItemTabCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TabCardViewHolder, position: Int) {
        val tab = tabsProvider()[position]
        // A blank url or about:blank counts as a new tab, which shows the translated label and no
        // host.
        val isNewTab = tab.url.isBlank() || tab.url == "about:blank"
        val newTabLabel = LanguageManager.translate("new_tab", "New tab")
        // For a loaded tab the title is used unless it is blank or about:blank, in which case the
        // url stands in.
        val title = if (isNewTab) {
            newTabLabel
        } else if (!tab.title.isBlank() && tab.title != "about:blank") {
            tab.title
        } else {
            tab.url
        }
        var host = tab.url
        if (!host.isBlank() && host != "about:blank") {
            try {
                val parsedHost = Uri.parse(host).host
                if (parsedHost != null) {
                    host = parsedHost.removePrefix("www.")
                }
            } catch (e: Exception) {
                // Keep the full url when it cannot be parsed
            }
        } else {
            host = ""
        }
        // The badge letter is the first character of the host, or of the title when the host is
        // blank, in upper case.
        val letter = if (isNewTab) "W" else (host.ifBlank { title }.firstOrNull()?.uppercaseChar()?.toString() ?: "W")
        val tint = if (isNewTab) {
            Color.parseColor("#4F8CFF")
        } else {
            // The colour is picked from the table by the absolute hash of the lower-cased host or
            // title modulo 8, so the same site gets the same colour on every bind.
            val key = host.ifBlank { title }.lowercase(Locale.US)
            intArrayOf(
                -15043608, -13326253, -1424587, -279548,
                -7129882, -16732991, -765666, -10720320
            )[Math.abs(key.hashCode()) % 8]
        }
        val b = holder.binding
        b.tabCardTitle.text = title
        b.tabCardHost.text = if (isNewTab || host.isBlank()) newTabLabel else host
        b.tabCardFavicon.text = letter
        b.tabCardFavicon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(tint)
        }
        // The preview background moves each colour channel 88% of the way toward 255 and keeps the
        // alpha: a channel of 0 becomes 224, and 200 becomes 248.
        b.tabCardPreview.setBackgroundColor(Color.argb(
            Color.alpha(tint),
            ((255 - Color.red(tint)) * 0.88f + Color.red(tint)).toInt().coerceAtMost(255),
            ((255 - Color.green(tint)) * 0.88f + Color.green(tint)).toInt().coerceAtMost(255),
            ((255 - Color.blue(tint)) * 0.88f + Color.blue(tint)).toInt().coerceAtMost(255)
        ))
        // New tabs borrow the provided thumbnail source, while other tabs show their own saved
        // thumbnail; a recycled bitmap counts as none.
        val thumb = if (isNewTab) thumbSourceProvider() else tab.thumbnail
        if (thumb != null && !thumb.isRecycled) {
            b.tabCardThumbnail.visibility = View.VISIBLE
            b.tabCardPreviewLetter.visibility = View.GONE
            b.tabCardThumbnail.setImageBitmap(thumb)
            // Center-crop the thumbnail once the view has been laid out
            b.tabCardThumbnail.post {
                // The scale is the larger of the two ratios, so the image covers the box and is
                // then centred. For example, a 1080 by 1920 thumbnail in a 300 by 400 box scales
                // by about 0.278 to 300 by 533 and shifts up about 67 px.
                val parent = b.tabCardThumbnail.parent as? ViewGroup ?: return@post
                val targetWidth = parent.width.takeIf { it > 0 } ?: b.tabCardThumbnail.width
                val targetHeight = parent.height.takeIf { it > 0 } ?: b.tabCardThumbnail.height
                // Sizes fall back from the parent to the view itself, and the crop is skipped
                // until a positive width and height are known.
                if (targetWidth <= 0 || targetHeight <= 0) return@post
                val scale = maxOf(
                    targetWidth / thumb.width.toFloat(),
                    targetHeight / thumb.height.toFloat()
                )
                b.tabCardThumbnail.imageMatrix = Matrix().apply {
                    val displayWidth = thumb.width * scale
                    val displayHeight = thumb.height * scale
                    setScale(scale, scale)
                    postTranslate((targetWidth - displayWidth) / 2f, (targetHeight - displayHeight) / 2f)
                }
            }
        } else {
            // Clearing the image drops any bitmap left from a previous bind of this holder.
            b.tabCardThumbnail.setImageDrawable(null)
            b.tabCardThumbnail.visibility = View.GONE
            b.tabCardPreviewLetter.visibility = View.VISIBLE
            b.tabCardPreviewLetter.text = letter
            b.tabCardPreviewLetter.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(tint)
            }
        }
        // Selection is compared with the provider's value at bind time, so a changed selection
        // shows only after the card is rebound.
        val selected = position == selectedIndexProvider()
        b.tabCardSelectedRing.visibility = if (selected) View.VISIBLE else View.GONE
        b.tabCard.strokeWidth = if (selected) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, holder.itemView.resources.displayMetrics).toInt()
        } else 0
        b.tabCard.strokeColor = Color.parseColor("#4F8CFF")
        b.tabCard.cardElevation = if (selected) 8f else 3f
        b.tabCardClose.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind, because
            // cards may have moved since; a tap on a card being removed gives NO_POSITION and is
            // ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onCloseTab(pos)
        }
        b.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onSelectTab(pos)
        }
    }

    override fun getItemCount(): Int = tabsProvider().size

    /**
     * Uses the tab's id as the stable id, and falls back to the position when the index is out of
     * range.
     */
    override fun getItemId(position: Int): Long = tabsProvider().getOrNull(position)?.id ?: position.toLong()
}
