/*
 * Reacts to a choice in a dialog on one of several screens, with mode selecting both the screen
 * and the action. The activity and options arguments are untyped and are cast per mode: a browse
 * settings activity with a list of values, a login or settings activity with a list of language
 * pairs, an app shell activity with its dialog, or a GeckoSession with a callback id. Browse
 * settings choices are saved to shared preferences and the screen is refreshed. Language choices
 * switch the locale and redraw the labels.
 */
package app.browser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.bridge.BridgeUtils
import app.language.LanguageManager
import app.sync.BrowsePrefs
import app.xapp.AppCatalog
import app.xapp.HiddenAppStore
import app.xapp.XAppItem
import org.json.JSONObject
import org.mozilla.geckoview.GeckoSession
import wxapp.w.app1.BrowseSettingsActivity
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.SettingsActivity
import wxapp.w.app1.XAppShellActivity

class OptionClickListener(
    private val activity: Any,
    private val options: Any,
    private val mode: Int
) : DialogInterface.OnClickListener {

    /**
     * Lets callers pass the options list first; it only reorders the arguments for the primary
     * constructor.
     */
    constructor(options: ArrayList<*>, activity: AppCompatActivity, mode: Int) : this(activity, options, mode)

    override fun onClick(d: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val activity = activity as BrowseSettingsActivity
                val engine = (options as ArrayList<*>)[which] as String
                // Each save also raises prefs_gen by one from its current value, so the stored
                // generation differs from any value read before the save.
                activity.getSharedPreferences("browse_prefs", Context.MODE_PRIVATE)
                    .edit().putString("search_engine", engine.trim())
                    .putInt("prefs_gen", BrowsePrefs.getPrefsGeneration(activity) + 1)
                    .apply()
                // Marks the result as OK, so the result returned to the screen that opened these
                // settings reports a change.
                activity.refreshValues(); activity.setResult(Activity.RESULT_OK)
                Toast.makeText(activity, LanguageManager.translate("browse_saved", "Saved"), Toast.LENGTH_SHORT).show()
                d?.dismiss()
            }
            1 -> {
                val activity = activity as BrowseSettingsActivity
                val ua = (options as List<*>)[which] as String
                // Any value not in BrowsePrefs.UA_PROFILES is stored as mobile instead.
                val safeUa = if (ua !in BrowsePrefs.UA_PROFILES) "mobile" else ua
                activity.getSharedPreferences("browse_prefs", Context.MODE_PRIVATE).edit()
                    .putString("ua_profile", safeUa)
                    .putInt("prefs_gen", BrowsePrefs.getPrefsGeneration(activity) + 1)
                    .apply()
                activity.refreshValues(); activity.setResult(Activity.RESULT_OK)
                Toast.makeText(activity, LanguageManager.translate("browse_saved", "Saved"), Toast.LENGTH_SHORT).show()
                d?.dismiss()
            }
            2 -> {
                val code = ((options as ArrayList<*>)[which] as Pair<*, *>).first as String
                val msg = LanguageManager.translate("updating_language", "updating_language")
                val activity = activity as LoginActivity
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                // Labels are refreshed immediately and again in the callback passed to setLocale.
                LanguageManager.setLocale(activity, code) { activity.refreshLabels() }
                activity.refreshLabels()
                // The chosen language's pack comes from the server; mode 0 shows its texts once it is in.
                LanguageManager.executor.execute(app.base.TaskDispatcher(activity, LanguageChangeCallback(activity, 0), 9))
            }
            3 -> {
                val code = ((options as ArrayList<*>)[which] as Pair<*, *>).first as String
                val msg = LanguageManager.translate("updating_language", "updating_language")
                val activity = activity as SettingsActivity
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                LanguageManager.setLocale(activity, code) { activity.applyLocalizedTexts() }
                activity.applyLocalizedTexts()
            }
            4 -> {
                val activity = activity as XAppShellActivity
                // When the catalog has no entry for this app id, an item is built from the shell's
                // own fields so the app can still be hidden.
                val current = AppCatalog.findById(activity.appId) ?: XAppItem(
                    activity.appId, activity.appName, activity.appUrl, activity.appIcon,
                    activity.appDesc, activity.iconTint, false, Int.MAX_VALUE
                )
                HiddenAppStore.hideItem(activity.applicationContext, current)
                (options as Dialog).dismiss()
                Toast.makeText(activity, LanguageManager.translate("xapp_deleted", "Deleted"), Toast.LENGTH_SHORT).show()
                activity.finish()
            }
            else -> {
                // For any other mode the arguments are a GeckoSession and a callback id, and the
                // callback receives a failure with the code denied and a message text.
                val session = activity as GeckoSession
                val callbackId = options as String
                BridgeUtils.deliverCallback(session, callbackId, false, null, JSONObject().put("message", "用户拒绝授权").put("code", "denied"))
            }
        }
    }
}
