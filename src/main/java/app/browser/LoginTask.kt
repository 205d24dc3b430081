/*
 * Runs one step of the account flow chosen by action, and posts later steps to the activity's main
 * handler. Action 0 fetches the current user and, on success, saves the session and posts step 2.
 * Action 1 calls the logout endpoint, empties the default cookie store and posts step 3. Step 2
 * refreshes the account panel and labels. Any other value clears the session and cloud_sync
 * preferences, shows a toast, refreshes the views and fetches the auth config again.
 */
package app.browser

import android.content.Context
import android.widget.Toast
import app.account.AuthClient
import app.data.AppHelpers
import app.language.LanguageManager
import app.net.ApiClient
import wxapp.w.app1.LoginActivity
import java.net.CookieHandler
import java.net.CookieManager

class LoginTask(val activity: LoginActivity, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val fetchResult = AuthClient.fetchCurrentUser()
                // On a failed fetch nothing is saved or posted, so the screen stays as it was.
                if (fetchResult.ok) {
                    // A blank token is passed on as null.
                    val sessionToken = fetchResult.token.takeIf { it.isNotBlank() }
                    AppHelpers.saveUserSession(
                        activity,
                        fetchResult.userId,
                        fetchResult.username,
                        fetchResult.isAdmin,
                        fetchResult.avatarUrl,
                        fetchResult.nickname,
                        sessionToken,
                        fetchResult.hasPassword,
                    )
                    activity.mainHandler.post(LoginTask(activity, 2))
                }
            }
            1 -> {
                // The response is ignored, so the local logout below happens whether or not the
                // server call worked.
                ApiClient.request("POST", "/api/auth/logout", "{}", false)
                // Errors while reading or clearing cookies are swallowed, so step 3 is still
                // posted.
                try {
                    val manager = CookieHandler.getDefault() as? CookieManager
                    manager?.cookieStore?.removeAll()
                } catch (_: Exception) {
                }
                activity.mainHandler.post(LoginTask(activity, 3))
            }
            2 -> {
                activity.refreshAccountPanel()
                activity.refreshLabels()
            }
            else -> {
                val session = activity.getSharedPreferences("user_session", Context.MODE_PRIVATE)
                session.edit().clear().apply()
                activity.getSharedPreferences("cloud_sync", Context.MODE_PRIVATE).edit().clear().apply()
                Toast.makeText(
                    activity,
                    LanguageManager.translate("logout_ok", "Logged out"),
                    Toast.LENGTH_SHORT
                ).show()
                activity.refreshAccountPanel()
                activity.refreshLabels()
                activity.fetchAuthConfig()
            }
        }
    }
}
