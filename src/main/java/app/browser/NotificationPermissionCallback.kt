/*
 * Handles the result of the notification permission request. A grant shows a translated toast and
 * registers the push token. A denial shows a dialog that cannot be cancelled. Its single button's
 * label and click behaviour both depend on openSettings.
 */
package app.browser

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import app.language.LanguageManager
import wxapp.w.app1.MainActivity
import wxapp.w.app1.R

class NotificationPermissionCallback(
    val activity: MainActivity
) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(obj: Boolean) {
        // obj is the permission result.
        val granted = obj
        val activity = activity
        // The flag is cleared before branching, so it is reset whatever the outcome.
        activity.notificationPromptShown = false
        if (granted) {
            val enabledText = activity.getString(R.string.notification_enabled)
            Toast.makeText(
                activity,
                LanguageManager.translate("notification_enabled", enabledText),
                Toast.LENGTH_SHORT
            ).show()
            activity.registerPushToken(true)
        } else {
            // On API 33 and later, a denial with no rationale to show usually means the system
            // will not prompt again, so the button goes to settings. On older releases
            // openSettings is always false.
            val openSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.notification_required_title)
            builder.setMessage(R.string.notification_required_message)
            builder.setCancelable(false)
            val buttonText =
                if (openSettings) R.string.notification_open_settings
                else R.string.notification_allow
            val clickListener = NotificationSettingsClickListener(activity, openSettings)
            builder.setPositiveButton(buttonText, clickListener)
            builder.show()
        }
    }
}
