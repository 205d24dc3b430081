/*
 * One bookmark with its id, title, URL and creation time, as stored and synced.
 */
package app.sync

data class BookmarkItem(val id: Long, val title: String, val url: String, val createdAt: Long)
