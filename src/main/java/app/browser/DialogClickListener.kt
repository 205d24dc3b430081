package app.browser

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.language.LanguageManager
import com.google.android.material.button.MaterialButton
import wxapp.w.app1.XAppShellActivity

/**
 * The about sheet's buttons. Kind 1: target is the favorite button, and a click toggles the app in
 * the favorites. Kind 2: target is the about sheet, and a click asks before deleting the app.
 */
class DialogClickListener(
    private val activity: XAppShellActivity,
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                // The favorite button is disabled without a catalog id, so the id here is real.
                val sp = activity.getSharedPreferences("xapp_favorites", Context.MODE_PRIVATE)
                val ids = LinkedHashSet(sp.getStringSet("ids", emptySet()) ?: emptySet())
                activity.isFavorite = !activity.isFavorite
                if (activity.isFavorite) ids.add(activity.appId.toString()) else ids.remove(activity.appId.toString())
                sp.edit().putStringSet("ids", ids).apply()
                activity.updateFavoriteButton(target as MaterialButton)
                // The capsule turns gold for a favorite, so it follows the new state at once.
                activity.applyCapsuleTheme()
            }
            else -> {
                // OK hides the app, closes the about sheet and leaves the shell (OptionClickListener 4).
                AlertDialog.Builder(activity)
                    .setTitle(LanguageManager.translate("delete_xapp", "Delete"))
                    .setMessage(LanguageManager.translate("delete_xapp_confirm", "Delete this app? You can restore it from More apps."))
                    .setNegativeButton(LanguageManager.translate("cancel", "Cancel"), null)
                    .setPositiveButton(LanguageManager.translate("ok", "OK"), OptionClickListener(activity, target as Dialog, 4))
                    .show()
            }
        }
    }
}
