package app.xapp

import android.content.Context
import android.provider.Settings
import android.util.Log
import app.net.ApiSetup
import org.json.JSONObject

/**
 * The channel the app was installed from. It is found once, saved, and reported to the server
 * through ApiSetup.install until a report succeeds.
 */
object ChannelManager {

    fun detectAndSave(context: Context) {
        val prefs = context.getSharedPreferences("xapp_channel", Context.MODE_PRIVATE)
        if (prefs.getBoolean("reported", false)) return
        // The installing store's package names the channel; an app installed by hand has none.
        val channel = try {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: Exception) {
            null
        }?.takeIf { it.isNotBlank() } ?: "direct"
        prefs.edit().putString("channel", channel).apply()
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val body = JSONObject().put("channel", channel).put("device_id", deviceId).put("platform", "android")
        val result = ApiSetup.install(body)
        if (result.ok) {
            prefs.edit().putBoolean("reported", true).apply()
        } else {
            Log.d("ChannelManager", "install report failed: ${result.error}")
        }
    }

    /**
     * Catalog items carry no channel, so every channel sees every item and the list comes back
     * as it was given, for the home page and More apps alike.
     */
    fun filterChannels(context: Context, apps: List<XAppItem>, forHome: Boolean): List<XAppItem> = apps
}
