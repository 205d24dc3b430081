/*
 * One history entry; HistorySync saves entries newest first by visitedAt.
 */
package app.sync

data class HistoryItem(
    val id: Long,
    val title: String,
    val url: String,
    val visitedAt: Long
)
