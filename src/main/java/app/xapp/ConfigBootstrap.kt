package app.xapp

import android.content.Context
import app.net.ApiClient
import org.json.JSONObject

/** The base URL that last answered, and the bootstrap document fetched when the app starts. */
object ConfigBootstrap {
    @Volatile var appContext: Context? = null

    @Volatile var preferredBase: String? = null

    // ApiSetup.init reads this value back from the same prefs at the next start.
    fun savePreferredBaseUrl(base: String) {
        val trimmed = base.trimEnd('/')
        preferredBase = trimmed
        appContext?.getSharedPreferences("api_bootstrap", Context.MODE_PRIVATE)
            ?.edit()?.putString("preferred_base", trimmed)?.apply()
    }

    // The bootstrap document is served at /api/bootstrap. Null means the server was not reached,
    // and the app starts offline.
    fun fetchBootstrap(): JSONObject? {
        val resp = ApiClient.request("GET", "/api/bootstrap", null, false) ?: return null
        return if (resp.has("error")) null else resp
    }
}
