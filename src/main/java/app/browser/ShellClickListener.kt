/*
 * Handles clicks in the app shell: kind 0 builds and shows an about dialog for the current app,
 * and any other kind finishes the activity.
 */
package app.browser

import android.view.LayoutInflater
import android.view.View
import app.language.LanguageManager
import androidx.appcompat.app.AlertDialog
import app.xapp.AppCatalog
import wxapp.w.app1.R
import wxapp.w.app1.XAppShellActivity
import wxapp.w.app1.databinding.DialogXappAboutBinding

internal class ShellClickListener(private val activity: XAppShellActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Inside this branch, the view parameter is shadowed by the dialog's root view.
                val about = DialogXappAboutBinding.inflate(LayoutInflater.from(activity))
                val view = about.root

                val iconView = about.aboutIcon
                val nameView = about.aboutName
                val descView = about.aboutDesc
                val favoriteView = about.aboutFavoriteBtn
                val deleteView = about.aboutDeleteBtn

                val safeName = activity.appName
                // A blank name or description falls back to a translated default.
                nameView.text = if (safeName.isBlank()) LanguageManager.translate("about", "About") else safeName
                val safeDesc = activity.appDesc
                descView.text = if (safeDesc.isBlank()) LanguageManager.translate("no_description", "No description") else safeDesc

                // The icon URL and tint are the ones the shell's loading screen shows.
                AppCatalog.loadIcon(activity, activity.appIcon, iconView, R.drawable.ic_globe, activity.iconTint)

                activity.updateFavoriteButton(favoriteView)

                deleteView.text = LanguageManager.translate("delete_xapp", "Delete")
                // Delete is usable only for a positive appId and is dimmed to 40% opacity
                // otherwise.
                deleteView.isEnabled = activity.appId > 0
                deleteView.alpha = if (activity.appId > 0) 1.0f else 0.4f

                val builder = AlertDialog.Builder(activity)
                builder.setView(view)
                // The OK button has no listener, so it only closes the dialog.
                builder.setPositiveButton(LanguageManager.translate("ok", "OK"), null)

                // The dialog is created before the listeners are set because the delete listener
                // is given the dialog itself, while the favourite listener gets its button.
                val dialog = builder.create()
                favoriteView.setOnClickListener(DialogClickListener(activity, favoriteView, 1))
                deleteView.setOnClickListener(DialogClickListener(activity, dialog, 2))
                dialog.show()
            }
            else -> {
                activity.finish()
            }
        }
    }
}
