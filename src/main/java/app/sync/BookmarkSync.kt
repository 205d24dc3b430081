/*
 * Sends the local bookmark list to the server and saves the deduplicated list the server returns.
 * requestSync checks the session prefs and the inProgress flag, then runs a SyncTask on
 * ApiSetup.executor. That task calls pushBookmarks, records lastSyncTime on success and clears
 * inProgress. Both fields are read and written from different threads, hence AtomicBoolean and
 * @Volatile.
 */
package app.sync

import android.content.Context
import android.net.Uri
import android.util.Log
import app.data.AppHelpers
import app.net.ApiClient
import app.net.ApiResult
import app.net.ApiSetup
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

object BookmarkSync {
    private const val TAG = "BookmarkSync"
    private const val SYNC_COOLDOWN_MS = 4000L
    /**
     * Set by requestSync through compareAndSet and cleared only by SyncTask once its push ends.
     */
    val inProgress = AtomicBoolean(false)
    /**
     * Written only after a successful push.
     */
    @Volatile var lastSyncTime = 0L

    fun pushBookmarks(ctx: Context, replaceAll: Boolean): Boolean {
        val arr = JSONArray()
        for (b in AppHelpers.getSortedBookmarks(ctx)) {
            arr.put(JSONObject()
                .put("id", b.id)
                .put("title", b.title)
                .put("url", b.url)
                .put("createdAt", b.createdAt))
        }
        val prefs = ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE)
        // A session counts as logged in only with both the flag and a non-blank token.
        val loggedIn = prefs.getBoolean("logged_in", false) &&
            !prefs.getString("api_token", null).isNullOrBlank()
        val result = if (!loggedIn) {
            ApiResult(false, null, "未登录")
        } else {
            ApiSetup.init(ctx)
            // Body shape is {"replace": replaceAll, "items": [...]}, with one object per local
            // bookmark.
            val body = JSONObject().put("replace", replaceAll).put("items", arr).toString()
            val json = ApiClient.request("POST", "/api/bookmarks/sync", body, tryNext401 = true)
            when {
                json == null -> ApiResult(false, null, "网络错误")
                json.has("error") -> {
                    val error = json.optString("error")
                    // A frozen account is only logged here; it returns the same failure as any
                    // other error.
                    if (json.optString("code") == "frozen") {
                        Log.w("NetworkService", "bookmarks sync blocked: frozen")
                    }
                    ApiResult(false, json, error)
                }
                else -> ApiResult(true, json)
            }
        }
        if (!result.ok) {
            Log.w(TAG, "sync error: ${result.error}")
            return false
        }
        // A successful reply without an items array returns false and saves nothing.
        val resp = result.data ?: return false
        val items = resp.optJSONArray("items") ?: return false

        val remote = buildList<BookmarkItem> {
            for (i in 0 until items.length()) {
                val obj = items.optJSONObject(i) ?: continue
                val url = obj.optString("url").trim()
                if (url.isBlank()) continue
                // The id comes from client_id, then clientId, then createdAt, then the current
                // time. Example: {"clientId":"","createdAt":1700} gives "1700" and id 1700. A
                // non-numeric string such as "abc" falls through to the id field, or now + i.
                val clientIdStr = obj.optString("client_id").ifBlank {
                    obj.optString("clientId")
                }.ifBlank {
                    obj.optLong("createdAt", System.currentTimeMillis()).toString()
                }
                val clientId = clientIdStr.toLongOrNull() ?: obj.optLong("id", System.currentTimeMillis() + i)
                val title = obj.optString("title").ifBlank { url }
                // A missing createdAt becomes 0, so that entry loses the newest-wins choice below
                // to any entry that has a time.
                val createdAt = obj.optLong("createdAt", 0L)
                add(BookmarkItem(clientId, title, url, createdAt))
            }
        }
        // Groups by URL. Example: two entries for the same URL with createdAt 100 and 200 keep the
        // id and title of the 200 entry.
        val finalList = remote.groupBy { it.url.trim() }
            .filterKeys { it.isNotBlank() }
            .map { (url, list) ->
                // One entry per URL: the newest by createdAt, a later entry winning ties
                val newest = list.reduce { kept, next -> if (next.createdAt < kept.createdAt) kept else next }
                BookmarkItem(
                    id = newest.id,
                    title = newest.title.ifBlank {
                        try {
                            Uri.parse(url).host?.removePrefix("www.") ?: url
                        } catch (e: Exception) {
                            url
                        }
                    },
                    url = url,
                    createdAt = newest.createdAt
                )
            }
        AppHelpers.saveBookmarks(ctx, finalList)
        // The logged count is taken before deduplication, so it can exceed the number saved.
        Log.i(TAG, "synced ${remote.size} bookmarks replace=$replaceAll")
        return true
    }

    /**
     * Every early exit invokes the callback with false on the caller's thread. Otherwise SyncTask
     * invokes it on the executor thread.
     */
    fun requestSync(ctx: Context, force: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        val prefs = ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("logged_in", false)) {
            callback?.invoke(false)
            return
        }
        if (prefs.getString("api_token", null).isNullOrBlank()) {
            callback?.invoke(false)
            return
        }
        val now = System.currentTimeMillis()
        // Refuses only when all three hold: not forced, under 4000 ms since the last successful
        // sync, and a sync still running.
        if (!force && (now - lastSyncTime < SYNC_COOLDOWN_MS) && inProgress.get()) {
            callback?.invoke(false)
            return
        }
        // Only one caller can flip the flag from false to true. Any concurrent caller gets false
        // and starts no task.
        if (!inProgress.compareAndSet(false, true)) {
            callback?.invoke(false)
            return
        }
        val appCtx = ctx.applicationContext
        // force is passed on as replaceAll, so a forced sync asks the server to replace its list.
        ApiSetup.executor.execute(SyncTask(appCtx, force, callback))
    }
}
