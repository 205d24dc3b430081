/*
 * Implements java.net.CookieStore with cookies held in memory under scheme-plus-host origin keys
 * and mirrored as one JSON string, "cookies_v1", in the "api_cookies" preferences. The constructor
 * loads that JSON and drops expired cookies. add and remove rewrite the whole JSON through
 * persist, while removeAll deletes the key. Every public method holds lock, because the per-origin
 * lists are plain mutable lists. get scans all origins for domain matches and also adds
 * exact-origin cookies, then dedupes. Expiry eviction happens lazily in get and getCookies and
 * changes memory only.
 */
package app.net

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * 简单的持久化 CookieStore，将 cookies 存入 SharedPreferences（JSON）
 * 支持基本的 get/add/remove/removeAll 以及按 URI 过滤
 */
class PrefCookieStore(ctx: Context) : CookieStore {
    private val prefs: SharedPreferences = ctx.applicationContext.getSharedPreferences("api_cookies", Context.MODE_PRIVATE)
    /**
     * Values are ordinary mutable lists; they are changed only while holding lock, apart from the
     * load in init.
     */
    private val cookies: ConcurrentHashMap<URI, MutableList<HttpCookie>> = ConcurrentHashMap()
    private val lock = Any()

    init {
        // load persisted cookies
        val json = prefs.getString("cookies_v1", null)
        if (json != null) {
            try {
                // A parse or URI error stops the load at that point; origins already put into the
                // map stay loaded.
                val root = JSONObject(json)
                for (key in root.keys()) {
                    val uri = URI(key)
                    val arr = root.optJSONArray(key) ?: continue
                    val list = mutableListOf<HttpCookie>()
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        val name = o.optString("name")
                        val value = o.optString("value")
                        if (name.isBlank()) continue
                        val c = HttpCookie(name, value)
                        // A missing or blank domain falls back to the host of the stored key.
                        c.domain = o.optString("domain").takeIf { !it.isNullOrBlank() } ?: uri.host
                        c.path = o.optString("path", "/")
                        c.secure = o.optBoolean("secure", false)
                        // -1 marks a session cookie that never expires here; HttpCookie counts
                        // maxAge from object creation, so a reloaded cookie's lifetime restarts at
                        // load.
                        c.maxAge = o.optLong("maxAge", -1)
                        // httpOnly defaults to true when the field is absent.
                        c.isHttpOnly = o.optBoolean("httpOnly", true)
                        if (!c.hasExpired()) list.add(c)
                    }
                    // Keys go through originOf again, so any stored key form is normalised.
                    if (list.isNotEmpty()) cookies[originOf(uri)] = list
                }
            } catch (e: Exception) {
                Log.w("PrefCookieStore", "load cookies fail: ${e.message}")
            }
        }
    }

    // 只保留 scheme + host 作为存储键
    private fun originOf(u: URI): URI = try { URI(u.scheme ?: "http", u.host, null, null) } catch (_: Exception) { u }

    override fun add(uri: URI?, cookie: HttpCookie?) {
        if (uri == null || cookie == null) return
        synchronized(lock) {
            val o = originOf(uri)
            val list = cookies.getOrPut(o) { mutableListOf() }
            // remove previous with same name
            list.removeAll { it.name == cookie.name }
            // maxAge 0 acts as a delete: the old cookie goes, nothing is added, and the empty list
            // stays until evictExpired drops it.
            if (cookie.maxAge != 0L) list.add(cookie)
            persist()
        }
    }

    override fun get(uri: URI?): MutableList<HttpCookie> {
        if (uri == null) return mutableListOf()
        synchronized(lock) {
            // evict expired first
            evictExpired()
            val o = originOf(uri)
            val result = mutableListOf<HttpCookie>()
            // collect cookies whose domain matches uri.host
            for ((k, v) in cookies) {
                if (k.host != null) {
                    val matched = v.filter { c ->
                        val host = o.host ?: return@filter false
                        // A cookie with no domain matches any host.
                        val domain = c.domain ?: return@filter true
                        val d = domain.removePrefix(".")
                        (host == d) || host.endsWith("." + d) || host == d.removePrefix(".")
                    }
                    result.addAll(matched)
                }
            }
            // also include cookies stored for exact origin
            cookies[o]?.let { result.addAll(it) }
            // dedupe by name+domain+path
            val uniq = hashSetOf<String>()
            val out = mutableListOf<HttpCookie>()
            for (c in result) {
                val k = "${c.name}|${c.domain}|${c.path}"
                // The first occurrence of each name, domain and path wins.
                if (uniq.add(k)) out.add(c)
            }
            return out.toMutableList()
        }
    }

    override fun getCookies(): MutableList<HttpCookie> {
        synchronized(lock) {
            evictExpired()
            val all = mutableListOf<HttpCookie>()
            for (v in cookies.values) all.addAll(v)
            return all.toMutableList()
        }
    }

    override fun getURIs(): MutableList<URI> {
        synchronized(lock) {
            // Keys are the normalised origins, not the URIs the cookies arrived with.
            return cookies.keys.toMutableList()
        }
    }

    override fun remove(uri: URI?, cookie: HttpCookie?): Boolean {
        if (uri == null || cookie == null) return false
        synchronized(lock) {
            val o = originOf(uri)
            val list = cookies[o] ?: return false
            // Matches by name only, within that one origin.
            val removed = list.removeAll { it.name == cookie.name }
            // also remove empty
            if (list.isEmpty()) cookies.remove(o)
            if (removed) persist()
            return removed
        }
    }

    override fun removeAll(): Boolean {
        synchronized(lock) {
            val had = cookies.isNotEmpty()
            cookies.clear()
            // Returns whether memory held any origin; the preferences key is removed either way.
            prefs.edit().remove("cookies_v1").apply()
            return had
        }
    }

    /**
     * Called only under lock by add and remove; apply writes to disk asynchronously.
     */
    private fun persist() {
        try {
            val root = JSONObject()
            for ((k, v) in cookies) {
                val arr = JSONArray()
                for (c in v) {
                    val o = JSONObject()
                        .put("name", c.name)
                        .put("value", c.value)
                        .put("domain", c.domain ?: "")
                        .put("path", c.path ?: "/")
                        .put("secure", c.secure)
                        .put("maxAge", c.maxAge)
                        .put("httpOnly", c.isHttpOnly)
                    arr.put(o)
                }
                // The origin's string form is the key that init reads back with URI(key).
                root.put(k.toString(), arr)
            }
            prefs.edit().putString("cookies_v1", root.toString()).apply()
        } catch (e: Exception) {
            Log.w("PrefCookieStore", "persist cookies fail: ${e.message}")
        }
    }

    /**
     * Must be called under lock, since it changes the map and its lists in place.
     */
    private fun evictExpired() {
        val iter = cookies.iterator()
        while (iter.hasNext()) {
            val (_, v) = iter.next()
            v.removeAll { c -> c.hasExpired() }
            if (v.isEmpty()) iter.remove()
        }
    }
}
