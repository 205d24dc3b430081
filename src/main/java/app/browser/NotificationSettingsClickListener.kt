package app.browser

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import wxapp.w.app1.MainActivity

/**
 * The button of the "notifications needed" dialog. With openSettings (the system will not ask
 * again) it opens the app's notification settings; otherwise it asks for the permission again.
 */
class NotificationSettingsClickListener(
    val activity: MainActivity,
    val openSettings: Boolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (openSettings) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            activity.startActivity(intent)
        } else {
            // The answer comes back to NotificationPermissionCallback through MainActivity's
            // launcher, as the first prompt's did.
            activity.notificationPromptShown = true
            activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
