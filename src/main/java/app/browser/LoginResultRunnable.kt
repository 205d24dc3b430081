/*
 * Applies an auth result on the LoginActivity, re-enabling the buttons that were disabled while
 * the request ran, then either opening the signed-in state or showing the message.
 */
package app.browser

import android.widget.Toast
import app.account.Result
import wxapp.w.app1.LoginActivity

class LoginResultRunnable(
    private val activity: LoginActivity,
    private val result: Result,
    private val actionType: Int
) : Runnable {

    override fun run() {
        when (actionType) {
            // Type 0 and every type other than 1 run the same steps: both buttons are re-enabled,
            // then onLoginSuccess runs on success and a toast shows the message on failure.
            0 -> {
                activity.binding.googleSignInBtn.isEnabled = true
                activity.binding.loginBtn.isEnabled = true
                when {
                    result.ok -> activity.onLoginSuccess(result)
                    else -> Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                }
            }

            // Registration result: the message is always shown. On success, register mode is
            // turned off, the labels are refreshed and a password login is started.
            1 -> {
                activity.binding.loginBtn.isEnabled = true
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                if (result.ok) {
                    activity.registerMode = false
                    activity.refreshLabels()
                    activity.attemptPasswordLogin()
                }
            }

            else -> {
                activity.binding.loginBtn.isEnabled = true
                activity.binding.googleSignInBtn.isEnabled = true
                when {
                    result.ok -> activity.onLoginSuccess(result)
                    else -> Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
