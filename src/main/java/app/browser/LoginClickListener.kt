/*
 * Handles clicks on the login screen, where the action code fixed at construction decides what a
 * tap does. It can open a language picker, start another screen, finish, submit a login or
 * registration, start Google sign-in, switch between login and register, or pass a LoginTask to
 * the activity's executor. State such as registerMode and passwordAuthEnabled lives on the
 * LoginActivity, so the same listener acts differently as that state changes.
 */
package app.browser

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.coroutineScope
import app.language.LanguageManager
import kotlinx.coroutines.launch
import wxapp.w.app1.AboutActivity
import wxapp.w.app1.AccountSettingsActivity
import wxapp.w.app1.AppPageActivity
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.HistoryActivity
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.PrivacyActivity
import wxapp.w.app1.SettingsActivity

class LoginClickListener(
    val activity: LoginActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val languages = LanguageManager.listLanguages(activity)
                val names = languages.map { it.second }.toTypedArray()
                val dialogBuilder = AlertDialog.Builder(activity)
                val title = LanguageManager.translate("language", "Language")
                dialogBuilder.setTitle(title)
                // OptionClickListener in mode 2 handles the choice. It receives the full list of
                // language pairs, not just the display names.
                dialogBuilder.setItems(names, OptionClickListener(languages, activity, 2))
                dialogBuilder.show()
            }
            1 -> activity.startActivity(Intent(activity, HistoryActivity::class.java))
            2 -> activity.startActivity(Intent(activity, BookmarksActivity::class.java))
            3 -> activity.startActivity(Intent(activity, AppPageActivity::class.java))
            4 -> activity.finish()
            5 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            6 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            7 -> activity.startActivity(Intent(activity, PrivacyActivity::class.java))
            8 -> {
                if (activity.registerMode) {
                    // Registration is refused when password auth is off, even if registerMode is
                    // still set.
                    if (!activity.passwordAuthEnabled) {
                        Toast.makeText(
                            activity,
                            LanguageManager.translate("login_oauth_only", "Password login is disabled. Use Google sign-in."),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    val username = activity.binding.usernameInput.text?.toString().orEmpty().trim()
                    val nickname = activity.binding.nicknameInput.text?.toString().orEmpty().trim()
                    // Unlike the username and nickname, the password is not trimmed, so leading
                    // and trailing spaces count toward its length.
                    val password = activity.binding.passwordInput.text?.toString().orEmpty()
                    // Example: a username of two characters, or a five-character password, shows
                    // the hint and stops. An empty nickname passes, because only the upper limit
                    // of 32 is checked.
                    if (username.length < 3 || password.length < 6) {
                        Toast.makeText(
                            activity,
                            LanguageManager.translate("register_hint", "Username 3+ chars, password 6+ chars"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (nickname.length > 32) {
                        Toast.makeText(
                            activity,
                            LanguageManager.translate("nickname_too_long", "Nickname must be within 32 characters"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The button is disabled while BackgroundJob mode 0 runs on the executor, so
                    // further taps cannot queue more registrations. This listener never re-enables
                    // it.
                    activity.binding.loginBtn.isEnabled = false
                    activity.executor.execute(BackgroundJob(username, password, nickname, activity, 0))
                } else {
                    activity.attemptPasswordLogin()
                }
            }
            9 -> {
                // Both buttons are disabled before the coroutine starts. loadGoogleSignIn runs in
                // the activity's lifecycle scope, so it is cancelled if the activity is destroyed.
                activity.binding.googleSignInBtn.isEnabled = false
                activity.binding.loginBtn.isEnabled = false
                activity.lifecycle.coroutineScope.launch(
                    block = { loadGoogleSignIn(activity) }
                )
            }
            10 -> {
                // Without password auth the toggle does nothing, and the screen stays in its
                // current mode.
                if (activity.passwordAuthEnabled) {
                    activity.registerMode = !activity.registerMode
                    activity.refreshLabels()
                }
            }
            11 -> activity.executor.execute(LoginTask(activity, 1))
            else -> activity.startActivity(Intent(activity, AccountSettingsActivity::class.java))
        }
    }

}
