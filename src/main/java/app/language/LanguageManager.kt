/*
 * Picks a locale's string pack, publishes its strings and default search engine through volatile
 * fields, and persists the choice in "lang_prefs". restoreLocale and setLocale both go through
 * loadLocale, which combines a pack from internal storage with a bundled asset and hands the
 * result to applyPack. applyPack records the applied version for getPackVersion. fetchRemotePack
 * tries each host in turn.
 */
package app.language

import android.content.Context
import app.browser.ApiHosts
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors

object LanguageManager {

    /**
     * This is set first by loadLocale, before any pack is read.
     */
    @Volatile var locale = "en"

    /**
     * The object is replaced whole rather than mutated, so a reader sees either the old table or
     * the new one.
     */
    @Volatile var strings = JSONObject()

    fun translate(key: String?, fallback: String): String {
        // Missing keys and blank values both yield the fallback, so an empty entry in a pack never
        // shows as empty text.
        val s = strings.optString(key, fallback)
        return if (s.isNullOrBlank()) fallback else s
    }

    @Volatile var defaultSearch = "google"

    /**
     * There is one worker thread, so setLocale callbacks run in submission order and never on the
     * caller's thread.
     */
    val executor = Executors.newSingleThreadExecutor()

    /**
     * This map is consulted only when the applied pack gives no default_search; locales not listed
     * here get "google".
     */
    val searchEngines = mapOf(
        "en" to "google",
        "zh-CN" to "bing",
        "ja" to "google",
        "es" to "google"
    )

    fun restoreLocale(context: Context) {
        // When no locale was saved, English is loaded.
        val saved = context.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
            .getString("locale", "en") ?: "en"
        loadLocale(context, saved)
    }

    fun setLocale(context: Context, newLocale: String, callback: ((String) -> Unit)?) {
        loadLocale(context, newLocale)
        context.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
            .edit().putString("locale", newLocale).apply()
        // The callback runs on the executor thread after the pack is loaded and the locale is
        // saved.
        executor.execute { callback?.invoke(newLocale) }
    }

    fun loadLocale(context: Context, newLocale: String) {
        locale = newLocale
        val file = File(context.filesDir, "lang_$newLocale.json")
        
        val localPack = if (file.exists()) {
            try {
                // An unreadable or malformed local file counts as absent.
                JSONObject(file.readText(StandardCharsets.UTF_8))
            } catch (e: Exception) { null }
        } else null

        // Without a bundled asset for this locale, the English asset is used.
        val assetPack = loadAssetPack(context, newLocale) ?: loadAssetPack(context, "en")

        val pack = when {
            localPack != null && assetPack != null -> {
                val lv = localPack.optInt("version", 0)
                val av = assetPack.optInt("version", 0)
                // Missing versions count as 0. For example, local 3 against asset 2 merges the
                // local pack over the asset, while local 1 against asset 2 keeps the asset alone.
                // If neither pack loads, applyPack receives null.
                if (lv >= av) mergePacks(assetPack, localPack) else assetPack
            }
            localPack != null -> localPack
            else -> assetPack
        }

        applyPack(context, newLocale, pack)
    }

    // @brief Copies the base pack and lays the overlay's non-blank strings and metadata over it
    fun mergePacks(base: JSONObject, overlay: JSONObject): JSONObject {
        // The round-trip through text gives a copy, so base itself is left unchanged.
        val merged = JSONObject(base.toString())
        val baseStrings = merged.optJSONObject("strings")
        val overlayStrings = overlay.optJSONObject("strings")

        val targetStrings = baseStrings ?: JSONObject().also { merged.put("strings", it) }
        if (overlayStrings != null) {
            overlayStrings.keys().forEach { key ->
                val value = overlayStrings.optString(key)
                // Blank overlay values are skipped, so they cannot erase a base string.
                if (value.isNotBlank()) targetStrings.put(key, value)
            }
        }

        if (overlay.has("version")) {
            val currentVersion = base.optInt("version", 0)
            val overlayVersion = overlay.optInt("version", 0)
            // The higher version is kept; for example, base 2 and overlay 5 give 5.
            merged.put("version", maxOf(currentVersion, overlayVersion))
        }
        val search = overlay.optString("default_search").trim()
        if (search.isNotBlank()) merged.put("default_search", search)
        val name = overlay.optString("name").trim()
        if (name.isNotBlank()) merged.put("name", name)
        val locale = overlay.optString("locale").trim()
        if (locale.isNotBlank()) merged.put("locale", locale)
        return merged
    }

    fun loadAssetPack(context: Context, locale: String): JSONObject? {
        return try {
            val json = context.assets.open("lang/$locale.json")
                .bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
            JSONObject(json)
        } catch (e: Exception) { null }
    }

    fun applyPack(context: Context, newLocale: String, json: JSONObject?) {
        // A null pack, or one without "strings", leaves an empty table, so translate returns every
        // fallback.
        strings = json?.optJSONObject("strings") ?: JSONObject()
        val packDefault = json?.optString("default_search")?.trim()
        
        // Use pack-provided default search if exists, otherwise fallback
        defaultSearch = if (!packDefault.isNullOrBlank()) packDefault
        else (searchEngines[newLocale] ?: "google")

        // Store the version of the applied pack
        if (json != null) {
            // A missing version is stored here as 1, while getPackVersion reports 0 only when
            // nothing was ever stored.
            val remoteVersion = json.optInt("version", 1)
            context.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("pack_ver_$newLocale", remoteVersion)
                .apply()
        }
    }

    // @brief Lists the built-in languages plus language packs found in internal storage
    fun listLanguages(context: Context?): ArrayList<Pair<String, String>> {
        // Entries are keyed by locale code, so a stored pack with a built-in code replaces that
        // entry's display name.
        val props = mutableMapOf<String, String>()
        
        // 1. Built-in languages
        mapOf(
            "en" to "English",
            "es" to "Español",
            "ja" to "日本語",
            "zh-CN" to "简体中文"
        ).forEach { (code, name) -> props[code] = name }

        // 2. Language packs saved in internal storage
        context?.filesDir?.listFiles()?.forEach { file ->
            if (file.name.startsWith("lang_") && file.name.endsWith(".json")) {
                val code = file.name.removePrefix("lang_").removeSuffix(".json")
                try {
                    val json = JSONObject(file.readText(StandardCharsets.UTF_8))
                    // A pack without a name is listed under its code; unreadable files are
                    // skipped.
                    props[code] = json.optString("name", code)
                } catch (e: Exception) {}
            }
        }

        // Insertion order is kept, with the built-in languages first; a replaced built-in stays in
        // its place.
        return props.mapTo(ArrayList<Pair<String, String>>(props.size)) { Pair(it.key, it.value) }
    }

    // @brief Fetches a JSON document at the given path from the first host that answers successfully
    fun fetchRemotePack(path: String): JSONObject? {
        for (base in ApiHosts.hosts) {
            var conn: HttpURLConnection? = null
            try {
                // Trailing slashes on the host are dropped before path is appended.
                val url = URL(base.trimEnd('/') + path)
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 8000
                conn.requestMethod = "GET"
                val code = conn.responseCode
                // A non-2xx body is read but discarded, and the loop moves to the next host.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val raw = stream?.bufferedReader(StandardCharsets.UTF_8)?.readText().orEmpty()
                // Malformed JSON throws here and is logged like a network error before the next
                // host is tried.
                if (code in 200..299 && raw.isNotBlank()) return JSONObject(raw)
            } catch (e: Exception) {
                android.util.Log.d("LanguageManager", "fetch fail $base$path: ${e.message}")
            } finally {
                // This runs on every attempt, including the early return.
                conn?.disconnect()
            }
        }
        // This is reached only when no host answered with a usable body.
        return null
    }

    /** Get the installed version for a locale (0 if not installed) */
    fun getPackVersion(context: Context, code: String): Int {
        return context.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
            .getInt("pack_ver_$code", 0)
    }
}
