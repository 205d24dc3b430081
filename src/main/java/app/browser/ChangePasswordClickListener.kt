/*
 * Handles the change-password screen's two buttons: mode 0 closes the screen, and any other mode
 * validates the three fields and then starts the change on the activity's executor.
 */
package app.browser

import android.view.View
import android.widget.Toast
import app.language.LanguageManager
import wxapp.w.app1.ChangePasswordActivity

class ChangePasswordClickListener(
    private val activity: ChangePasswordActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                val oldPassword = activity.binding.oldPasswordInput.text?.toString().orEmpty()
                val newPassword = activity.binding.newPasswordInput.text?.toString().orEmpty()
                val confirmPassword = activity.binding.confirmPasswordInput.text?.toString().orEmpty()
                // The checks run in order and only the first failure is shown: blank fields, then
                // a new password under 6 characters (abc12 fails here), then a confirmation that
                // differs.
                if (oldPassword.isBlank() || newPassword.isBlank()) {
                    Toast.makeText(activity, LanguageManager.translate("password_required", "Enter current and new password"), Toast.LENGTH_SHORT).show()
                } else if (newPassword.length < 6) {
                    Toast.makeText(activity, LanguageManager.translate("register_hint", "Username 3+ chars, password 6+ chars"), Toast.LENGTH_SHORT).show()
                } else if (newPassword != confirmPassword) {
                    Toast.makeText(activity, LanguageManager.translate("password_mismatch", "Passwords do not match"), Toast.LENGTH_SHORT).show()
                } else {
                    // The button is disabled before the task is queued, so further taps cannot
                    // queue a second change.
                    activity.binding.changePasswordBtn.isEnabled = false
                    activity.executor.execute(MultiTaskRunnable(oldPassword, newPassword, activity, 1))
                }
            }
        }
    }
}
