/*
 * Caches the views of one history row, each found once in the row layout, together with the bound
 * item, the open and delete callbacks, a shared time format, and a few touch and reveal fields
 * that start at zero or false. resetPosition slides the row's foreground back to rest over 160 ms.
 */
package app.browser

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.HistoryItem
import wxapp.w.app1.R
import java.text.SimpleDateFormat

class HistoryViewHolder(
    itemViewParam: View,
    val onOpen: (HistoryItem) -> Unit,
    val onDelete: (HistoryItem) -> Unit,
    val revealListener: SelectionChangeListener,
    val timeFormat: SimpleDateFormat,
) : RecyclerView.ViewHolder(itemViewParam) {
    /**
     * Every lookup ends in !!, so a layout missing one of these ids fails when the holder is
     * built, not later when the view is first used.
     */
    val foreground = itemViewParam.findViewById<LinearLayout>(R.id.bookmarkForeground)!!
    val deleteAction: TextView = itemViewParam.findViewById(R.id.bookmarkDeleteAction)!!
    val icon: ImageView = itemViewParam.findViewById(R.id.bookmarkIcon)!!
    val title: TextView = itemViewParam.findViewById(R.id.bookmarkTitle)!!
    val url: TextView = itemViewParam.findViewById(R.id.bookmarkUrl)!!
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var item: HistoryItem
    var downX = 0f
    var downY = 0f
    var startOffset = 0f
    var revealWidth = 0f
    var revealed = false

    fun resetPosition() {
        foreground.animate().translationX(0f).setDuration(160).start()
    }

    /**
     * The row's place in the adapter now, or NO_POSITION while it is not bound.
     */
    fun currentPosition(): Int = bindingAdapterPosition
}
