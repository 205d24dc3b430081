/*
 * Sends JSON HTTP requests to an ordered list of base URLs and returns the first JSON object body
 * it can parse. getBaseUrls puts the cached preferred base first. request walks that list,
 * attaching a bearer token read from the "user_session" preferences through appContext, and saves
 * a base as preferred after any 2xx reply. handleFrozen sees every response and, for a 403 whose
 * body has code "frozen", wipes the session preferences and the default cookie store. appContext
 * has to be set (by ApiSetup.init) before tokens can be attached or sessions cleared.
 */
package app.net

import android.content.Context
import android.util.Log
import app.browser.ApiHosts
import app.xapp.ConfigBootstrap
import org.json.JSONObject
import java.net.CookieHandler
import java.net.HttpURLConnection
import java.net.URL

object ApiClient {

    // 全局唯一 Context（防止连续 init 只能生效第一次）
    @Volatile var appContext: Context? = null

    // 避免重复执行 init
    @Volatile var initialized = false

    // ===== 收到 403 cookie 操作 =====
    fun handleFrozen(code: Int, body: String) {
        // Only a non-blank 403 body is parsed; a body that is not a JSON object is swallowed by
        // the outer catch.
        if (code == 403 && body.isNotBlank()) {
            try {
                val js = JSONObject(body)
                if (js.optString("code") == "frozen") {
                    // 清除本地 session
                    val ctx = appContext ?: return
                    ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().apply()

                    // 清除 PrefCookieStore 中的所有 cookie
                    try {
                        // The safe cast gives null when the default handler is not a
                        // java.net.CookieManager, and cookie clearing is then skipped.
                        val cm = CookieHandler.getDefault() as? java.net.CookieManager
                        cm?.cookieStore?.removeAll()
                    } catch (_: Exception) {}

                    Log.w("ApiClient", "account frozen, local session cleared")
                }
            } catch (_: Exception) {}
        }
    }

    fun getBaseUrls(): List<String> {

        // Trimmed the same way as the hosts so the equality filter below matches.
        val preferred = ConfigBootstrap.preferredBase?.trimEnd('/')

        val hosts = ApiHosts.hosts.map { it.trimEnd('/') }

        val all = hosts.distinct()

        return if (!preferred.isNullOrBlank()) {
            listOf(preferred) + all.filter { it != preferred }
        } else {
            all
        }
    }

    /**
     * 通用请求：自动尝试多个 baseUrl
     *
     * @param tryNext401 当遇到 401 时，是否尝试下一个 baseUrl
     */
    fun request(
        method: String,
        path: String,
        body: String?,
        tryNext401: Boolean
    ): JSONObject? {

        // Read once per call, so a base saved as preferred during this loop does not reorder it.
        val baseUrls = getBaseUrls()
        for (base in baseUrls) {

            var conn: HttpURLConnection? = null
            try {
                val url = URL(base + path)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = method
                conn.connectTimeout = 7000
                conn.readTimeout = 12000

                // ===== attach Authorization header =====
                val prefs = appContext?.getSharedPreferences("user_session", Context.MODE_PRIVATE)
                val token = prefs?.getString("api_token", null)?.takeIf { it.isNotBlank() }
                if (!token.isNullOrBlank()) {
                    conn.setRequestProperty("Authorization", "Bearer $token")
                }

                // ===== POST body =====
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // The body must be written before responseCode is read; use closes the writer
                    // and the underlying stream.
                    conn.outputStream.writer(Charsets.UTF_8).use {
                        it.write(body)
                        it.flush()
                    }
                }

                val code = conn.responseCode
                // Non-2xx bodies come from errorStream, which may be null; the text is then "".
                val text = (if (code in 200..299) {
                    conn.inputStream
                } else {
                    conn.errorStream
                })?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""

                // Runs before the retry checks, so a frozen 403 clears the session whatever
                // happens next.
                handleFrozen(code, text)

                // ===== 401 处理逻辑 =====
                if (code == 401 && tryNext401) {
                    Log.w("ApiClient", "401 on $base$path, try next")
                    // continue still runs finally, so the connection is disconnected.
                    continue
                }

                // A blank body moves on for any status; a non-blank error body from a 4xx or 5xx
                // is returned as JSON to the caller.
                if (text.isBlank()) continue

                // 记住最后稳定 baseUrl
                if (code in 200..299) {
                    ConfigBootstrap.savePreferredBaseUrl(base)
                }

                // A body that is not a JSON object throws here; it is logged and the next base is
                // tried.
                return JSONObject(text)

            } catch (e: Exception) {
                Log.w("ApiClient", "$method fail $base$path: ${e.message}")
            } finally {
                conn?.disconnect()
            }
        }

        // Reached when every base failed or the host list is empty.
        return null
    }

}
