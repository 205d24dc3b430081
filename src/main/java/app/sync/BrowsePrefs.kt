/*
 * Reads browsing settings from the browse_prefs SharedPreferences file and maps them to display
 * labels and user-agent strings. getUaProfile always returns a member of UA_PROFILES, falling back
 * to "mobile" for missing or unknown values, so the label and user-agent lookups can match on it
 * directly. A blank search engine means none has been chosen, which getSearchEngineLabel shows as
 * following the current language. Nothing here writes these prefs.
 */
package app.sync

import android.content.Context
import app.language.LanguageManager
import app.xapp.SearchEngines
import androidx.appcompat.app.AppCompatActivity

object BrowsePrefs {
    private const val PREFS_NAME = "browse_prefs"
    /**
     * Read with a default of 0; nothing here changes it.
     */
    private const val KEY_PREFS_GEN = "prefs_gen"
    private const val KEY_SEARCH_ENGINE = "search_engine"
    private const val KEY_UA_PROFILE = "ua_profile"

    /**
     * Whitelist that getUaProfile checks stored values against.
     */
    val UA_PROFILES = listOf(
        "mobile",
        "desktop",
        "chrome",
        "safari",
        "firefox"
    )

    fun getPrefsGeneration(ctx: Context): Int {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_PREFS_GEN, 0)
    }

    /**
     * Returns "" when the value is unset or only whitespace.
     */
    fun getSearchEngine(ctx: Context): String {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SEARCH_ENGINE, "")?.trim().orEmpty()
    }

    fun getUaProfile(ctx: Context): String {
        val p = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_UA_PROFILE, "mobile")?.trim().orEmpty()
        // The match is case-sensitive. Example: a stored " Chrome " trims to "Chrome", which is
        // not in the list, so "mobile" is returned.
        return if (UA_PROFILES.contains(p)) p else "mobile"
    }

    // Human-readable search engine label; when none is set, names the engine picked for the current language
    fun getSearchEngineLabel(ctx: AppCompatActivity): String {
        val code = getSearchEngine(ctx)
        if (code.isNotBlank()) return SearchEngines.displayName(code)
        val auto = SearchEngines.pickEngine(LanguageManager.locale)
        // Every "%s" in the translated text is replaced by the automatically picked engine's
        // display name.
        return LanguageManager.translate("search_engine_auto", "Follow language (%s)")
            .replace("%s", SearchEngines.displayName(auto))
    }

    /**
     * Any value not listed, "mobile" included, gets the mobile label.
     */
    fun getUaProfileLabel(profile: String): String {
        return when (profile) {
            "chrome" -> LanguageManager.translate("ua_chrome", "Chrome")
            "safari" -> LanguageManager.translate("ua_safari", "Safari")
            "firefox" -> LanguageManager.translate("ua_firefox", "Firefox")
            "desktop" -> LanguageManager.translate("ua_desktop", "Desktop")
            else -> LanguageManager.translate("ua_mobile", "Mobile (default)")
        }
    }

    // Each UA profile -> fixed UA string; the default profile gets an empty string
    fun getUaUserAgent(profile: String): String {
        return when (profile) {
            "chrome" -> "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36"
            "safari" -> "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1"
            "firefox" -> "Mozilla/5.0 (Android 14; Mobile; rv:133.0) Gecko/133.0 Firefox/133.0"
            "desktop" -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36"
            else -> ""
        }
    }
}
