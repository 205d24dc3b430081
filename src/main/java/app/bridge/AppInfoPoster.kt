package app.bridge

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.browser.OptionClickListener
import app.language.LanguageManager
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession

/**
 * Runs on the main thread with the app info looked up for a getDeviceMarker call that has no
 * stored marker. A failed lookup answers the page with the error. Otherwise the user is asked
 * whether this app may identify the device: Allow issues the marker (AsyncTask 1, or 4 for a super
 * app), Deny answers the page with code "denied" (OptionClickListener 5).
 */
class AppInfoPoster(
    private val result: BridgeResult,
    private val session: GeckoSession,
    private val reqId: String,
    private val activity: Activity,
    private val context: Context,
    private val apiId: String
) : Runnable {

    override fun run() {
        if (!result.ok) {
            BridgeUtils.deliverCallback(session, reqId, false, null, JSONObject().put("message", result.message).put("code", result.errorCode))
            return
        }
        val name = result.appName.ifBlank { apiId }
        val official = if (result.isSuper) LanguageManager.translate("xapp_marker_official", "(official app)") + " " else ""
        AlertDialog.Builder(activity)
            .setTitle(LanguageManager.translate("xapp_marker_title", "Device identification"))
            .setMessage(official + name + " " + LanguageManager.translate("xapp_marker_message", "asks for a marker that identifies this device. Allow?"))
            // The page waits for an answer, so the dialog only closes through Allow or Deny.
            .setCancelable(false)
            .setNegativeButton(LanguageManager.translate("xapp_marker_deny", "Deny"), OptionClickListener(session, reqId, 5))
            .setPositiveButton(LanguageManager.translate("xapp_marker_allow", "Allow")) { _, _ ->
                BridgeUtils.executor.execute(AsyncTask(context, apiId, activity, session, reqId, if (result.isSuper) 4 else 1))
            }
            .show()
    }
}
