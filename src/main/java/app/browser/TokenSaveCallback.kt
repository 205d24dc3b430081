/*
 * Receives a push token and saves it through NotificationHelper, passing ErrorToastHandler with
 * the notify flag as the completion handler.
 */
package app.browser

import wxapp.w.app1.MainActivity
import wxapp.w.app1.fcm.NotificationHelper

class TokenSaveCallback(
    val activity: MainActivity,
    val notify: Boolean
) : (String) -> Unit {
    override fun invoke(token: String) {
        NotificationHelper.saveToken(activity, token, onComplete = ErrorToastHandler(activity, notify))
    }
}
