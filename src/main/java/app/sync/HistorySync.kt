/*
 * Uploads local history to the server and saves the list the server returns. requestSync checks
 * the session, lets one upload run at a time through inFlight and runs syncHistory on
 * ApiSetup.executor. A request arriving mid-upload sets syncPending, which makes the job sync once
 * more when it ends; completed jobs report to their callback on the main thread.
 */
package app.sync

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.data.AppHelpers
import app.net.ApiClient
import app.net.ApiResult
import app.net.ApiSetup
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HistorySync {
        /**
         * True from a successful compareAndSet in requestSync until the background job ends, so at
         * most one sync runs at once.
         */
        val inFlight = java.util.concurrent.atomic.AtomicBoolean(false)
        /**
         * End time of the last sync job, set whether it succeeded or not.
         */
        @Volatile var lastSyncMillis = 0L
        /**
         * Set when a request is turned away; the running job then re-runs once instead of
         * reporting its own result.
         */
        @Volatile var syncPending = false

        fun requestSync(context: Context, forceReplace: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
            val session = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            val isLoggedIn = session.getBoolean("logged_in", false) &&
                !session.getString("api_token", null).isNullOrBlank()
            if (!isLoggedIn) {
                callback?.invoke(false)
                return
            }
            val now = System.currentTimeMillis()
            // Within 2500 ms of the last finish, a normal request made during a running sync is
            // queued; forceReplace skips this test but still meets the compareAndSet below.
            if (!forceReplace && now - lastSyncMillis < 2500 && inFlight.get()) {
                syncPending = true
                callback?.invoke(false)
                return
            }
            if (!inFlight.compareAndSet(false, true)) {
                syncPending = true
                callback?.invoke(false)
                return
            }
            val appContext = context.applicationContext
            ApiSetup.executor.execute {
                // Exceptions become false so inFlight is still cleared after a failure.
                val ok = runCatching { syncHistory(appContext, forceReplace) }.getOrDefault(false)
                lastSyncMillis = System.currentTimeMillis()
                inFlight.set(false)
                if (syncPending) {
                    syncPending = false
                    // The re-run reuses this job's forceReplace and callback; the caller that set
                    // syncPending was already answered with false.
                    Handler(Looper.getMainLooper()).post { requestSync(appContext, forceReplace, callback) }
                } else {
                    Handler(Looper.getMainLooper()).post { callback?.invoke(ok) }
                }
            }
        }

        @Throws(JSONException::class)
        fun syncHistory(context: Context, forceReplace: Boolean): Boolean {
            val items = AppHelpers.getSortedHistory(context)
            val payloadItems = JSONArray()
            for (item in items) {
                payloadItems.put(
                    JSONObject()
                        .put("id", item.id)
                        .put("title", item.title)
                        .put("url", item.url)
                        .put("visitedAt", item.visitedAt)
                )
            }
            val session = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            val isLoggedIn = session.getBoolean("logged_in", false) &&
                !session.getString("api_token", null).isNullOrBlank()
            // With no session nothing is sent, itemsArray stays null and the method returns false.
            val resp = if (!isLoggedIn) {
                ApiResult(false, null, "\u672a\u767b\u5f55")
            } else {
                ApiSetup.init(context)
                val body = JSONObject()
                    .put("replace", forceReplace)
                    .put("items", payloadItems)
                    .toString()
                val json = ApiClient.request("POST", "/api/history/sync", body, true)
                if (json == null) {
                    ApiResult(false, null, "\u7f51\u7edc\u9519\u8bef")
                } else if (json.has("error")) {
                    val error = json.optString("error")
                    // A frozen account is refused by the server
                    if (json.optString("code") == "frozen") {
                        Log.w("NetworkService", "history sync blocked: frozen")
                    }
                    ApiResult(false, json, error)
                } else {
                    ApiResult(true, json)
                }
            }
            var itemsArray: JSONArray? = null
            // Only a successful response carrying an items array reaches saveHistory; every
            // failure returns false and leaves stored history untouched.
            if (resp.ok) {
                itemsArray = resp.data?.optJSONArray("items")
            } else {
                Log.w("HistorySync", "sync error: ${resp.error}")
            }
            if (itemsArray != null) {
                val synced = buildList {
                    for (i in 0 until itemsArray.length()) {
                        val obj = itemsArray.optJSONObject(i) ?: continue
                        val url = obj.optString("url").trim()
                        if (url.isBlank()) continue
                        // The client id comes from client_id, then clientId, then visitedAt as
                        // text, or the current time when visitedAt is missing.
                        val clientId = obj.optString("client_id").takeIf { it.isNotBlank() }
                            ?: obj.optString("clientId").takeIf { it.isNotBlank() }
                            ?: obj.optLong("visitedAt", System.currentTimeMillis()).toString()
                        // A numeric client id wins: no ids and visitedAt 1700 give id 1700, while
                        // "abc" falls back to id, then to now plus the index.
                        val id = clientId.toLongOrNull() ?: obj.optLong("id", System.currentTimeMillis() + i)
                        val title = obj.optString("title").ifBlank { url }
                        val visitedAt = obj.optLong("visitedAt", 0L)
                        add(HistoryItem(id, title, url, visitedAt))
                    }
                }
                AppHelpers.saveHistory(context, synced.map { item ->
                    val safeUrl = item.url.trim()
                    // Non-web URLs become null and are dropped by filterNotNull.
                    if (!AppHelpers.isWebUrl(safeUrl)) return@map null
                    val safeTitle = item.title.ifBlank {
                        try {
                            Uri.parse(safeUrl).host?.removePrefix("www.") ?: safeUrl
                        } catch (e: Exception) {
                            safeUrl
                        }
                    }
                    item.copy(title = safeTitle, url = safeUrl)
                }.filterNotNull().sortedByDescending { it.visitedAt }.take(500))
                // The count is taken before URL filtering and the 500 cap, so it can exceed what
                // was saved.
                Log.i("HistorySync", "synced ${synced.size} history replace=$forceReplace")
                return true
            }
            return false
        }
    }
