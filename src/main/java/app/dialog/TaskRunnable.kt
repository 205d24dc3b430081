package app.dialog

import android.app.Activity
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import app.account.AuthClient
import app.browser.AccountSettingsUpdater
import app.compat.CompatDelegate
import app.xapp.StorageTask
import com.google.android.material.textfield.TextInputLayout
import wxapp.w.app1.AccountSettingsActivity
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.HistoryActivity
import wxapp.w.app1.WelcomeActivity

/**
 * Runs one of several jobs chosen by kind, casting target to the type that kind expects; a target
 * of any other type throws ClassCastException. A kind without a branch does nothing.
 */
class TaskRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> { // Activity recreate
                ActivityCompat.recreate(target as Activity)
            }
            5 -> {
                val layout = target as TextInputLayout
                layout.editText?.requestLayout()
            }
            6 -> { // AccountSettingsActivity
                val auth = AuthClient.fetchCurrentUser()
                if (auth.ok) {
                    val activity = target as AccountSettingsActivity
                    activity.applyAuthResult(auth)
                    activity.uiHandler.post(AccountSettingsUpdater(activity, auth, 0))
                }
            }
            7 -> { // BookmarksActivity
                (target as BookmarksActivity).refreshList()
            }
            8 -> { // HistoryActivity
                (target as HistoryActivity).refreshList()
            }
            9 -> { // WelcomeActivity: fall back to offline mode
                val activity = target as WelcomeActivity
                if (!activity.navigating.get()) {
                    activity.binding.welcomeStatus.text = "Entering offline mode\u2026"
                    activity.proceed(false)
                }
            }
            11 -> { // Refresh the image view's outline
                val view = target as ImageView
                view.invalidateOutline()
                view.invalidate()
            }
            15 -> {
                (target as CompatDelegate).onResultEvent(null)
            }
            16 -> {
                (target as StorageTask).execute()
            }
        }
    }
}
