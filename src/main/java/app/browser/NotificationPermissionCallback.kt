package app.browser

import android.Manifest
import android.os.Build
import android.widget.Toast
import app.language.LanguageManager
import wxapp.w.app1.MainActivity
import wxapp.w.app1.R

class NotificationPermissionCallback(
    val activity: MainActivity
) : d.b_2, H0.i_2, H0.h {
    override fun a(obj: Any?) {
        // obj is the permission result; anything but a Boolean throws here.
        val granted = obj as Boolean
        val activity = activity
        // Cleared whatever the outcome, so a later prompt is not blocked.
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
            // From Android 13, a denial with no rationale to show means the system will not ask
            // again. The button then opens settings instead of asking again.
            val openSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            val builder = D.q(activity)
            val params = builder.h as g.b_2
            params.d = params.a.getText(R.string.notification_required_title)
            val context = params.a
            params.f = context.getText(R.string.notification_required_message)
            params.m = false
            val buttonText =
                if (openSettings) R.string.notification_open_settings
                else R.string.notification_allow
            val clickListener = NotificationSettingsClickListener(activity, openSettings)
            params.g = context.getText(buttonText)
            params.h = clickListener
            builder.d()
        }
    }
}
