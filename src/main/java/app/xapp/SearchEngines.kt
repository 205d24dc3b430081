/*
 * Keeps the search engine URL templates and the locale-to-engine defaults, starting from built-in
 * maps that a server config can replace. fetchConfig gets JSON from the first API host that
 * responds. applyConfig checks that JSON, builds new maps, swaps them into the volatile fields and
 * caches the raw JSON in the "search_engines" preferences, which loadCache replays. pickEngine
 * then chooses a key from LanguageManager.defaultSearch, the per-locale maps or "google".
 */
package app.xapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.browser.ApiHosts
import app.language.LanguageManager
import org.json.JSONObject
import wxapp.w.app1.WelcomeActivity
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SearchEngines {

    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each template marks the query position with {q}; applyConfig drops server entries whose
     * template lacks it.
     */
    val defaultEngines: Map<String, String> = mapOf(
        "google" to "https://www.google.com/search?q={q}",
        "bing" to "https://www.bing.com/search?q={q}",
        "duckduckgo" to "https://duckduckgo.com/?q={q}",
        "baidu" to "https://www.baidu.com/s?wd={q}"
    )

    /**
     * Locale keys are matched as exact strings, so "zh-CN" does not match a lookup for "zh".
     */
    val defaultLocaleEngines: Map<String, String> = mapOf(
        "en" to "google",
        "zh-CN" to "bing",
        "ja" to "google",
        "es" to "google"
    )

    /**
     * Whole maps are swapped in and never changed in place, so readers see either the old map or
     * the new one in full.
     */
    @Volatile
    var engines: Map<String, String> = defaultEngines

    @Volatile
    var localeEngines: Map<String, String> = defaultLocaleEngines

    /**
     * Without a cache the built-in maps stay. Unparseable JSON is logged and ignored. A valid
     * cache passes through applyConfig, which writes the same JSON back.
     */
    fun loadCache(activity: WelcomeActivity) {
        val raw = activity.getSharedPreferences("search_engines", Context.MODE_PRIVATE).getString("cache_json", null) ?: return
        try {
            applyConfig(activity, JSONObject(raw))
        } catch (e: Exception) {
            Log.d("SearchEngine", "cache load fail: ${e.message}")
        }
    }

    /**
     * defaultSearch is accepted if either the server map or the built-in map knows it, so "bing"
     * wins even when the server omits it. Otherwise, for example, locale "fr" is in neither map
     * and gives "google".
     */
    fun pickEngine(locale: String): String {
        val defaultSearch = LanguageManager.defaultSearch
        if (!defaultSearch.isBlank() && (engines.containsKey(defaultSearch) || defaultEngines.containsKey(defaultSearch))) {
            return defaultSearch
        }
        return localeEngines[locale] ?: defaultLocaleEngines[locale] ?: "google"
    }

    /**
     * Only baidu is translated. Unknown keys get a capitalized first letter, so "yandex" becomes
     * "Yandex".
     */
    fun displayName(key: String): String {
        return when (key) {
            "google" -> "Google"
            "bing" -> "Bing"
            "duckduckgo" -> "DuckDuckGo"
            "baidu" -> LanguageManager.translate("engine_baidu", "Baidu")
            else -> key.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
    }

    // Tries each API host in turn; the first one that answers is remembered.
    fun fetchConfig(): JSONObject? {
        // Same host loop as in HomeAnimation, with the search-engines path and log tag.
        for (base in ApiHosts.baseUrls) {
            var conn: HttpURLConnection? = null
            try {
                val url = URL(base.trimEnd('/') + "/api/search-engines")
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 4000
                conn.readTimeout = 6000
                conn.requestMethod = "GET"
                val rc = conn.responseCode
                val ins: InputStream? = if (rc in 200..299) conn.inputStream else conn.errorStream
                val body = ins?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty()
                if (rc in 200..299 && !body.isBlank()) {
                    UrlUtils.remember(base)
                    return JSONObject(body)
                }
            } catch (e: Exception) {
                Log.d("SearchEngine", "fetch fail $base/api/search-engines: ${e.message}")
            } finally {
                conn?.disconnect()
            }
        }
        return null
    }

    /**
     * Items with a blank key, or a template without a literal case-sensitive "{q}", are skipped. A
     * repeated key keeps its last template, and LinkedHashMap keeps the server's order. If no item
     * is valid, the current engines stay, which may be an earlier server map rather than the
     * defaults.
     */
    fun applyConfig(activity: WelcomeActivity, json: JSONObject) {
        val map = LinkedHashMap<String, String>()
        val items = json.optJSONArray("items")
        if (items != null) {
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                val key = item.optString("key").trim()
                val tpl = item.optString("url_template").trim()
                if (!key.isBlank() && tpl.contains("{q}", false)) map[key] = tpl
            }
        }
        if (map.isNotEmpty()) engines = map

        // Entries with a blank locale or engine name are dropped. As with engines, an empty result
        // leaves the current map in place.
        val byLocale = LinkedHashMap<String, String>()
        val localeDefaults = json.optJSONObject("locale_defaults")
        if (localeDefaults != null) {
            val keys = localeDefaults.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                val v = localeDefaults.optString(k).trim()
                if (!k.isBlank() && !v.isBlank()) byLocale[k] = v
            }
        }
        if (byLocale.isNotEmpty()) localeEngines = byLocale
        // The whole JSON is cached even if nothing in it was valid. apply() writes to disk
        // asynchronously.
        activity.getSharedPreferences("search_engines", Context.MODE_PRIVATE)
            .edit()
            .putString("cache_json", json.toString())
            .apply()
    }
}
