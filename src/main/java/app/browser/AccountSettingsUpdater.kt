/*
 * Applies the outcome of an account request to the account settings screen. It runs as a posted
 * Runnable holding the activity, a Result and a mode. Mode 0 fills the account rows from the
 * result. Any other mode ends an avatar upload: on success it applies the result and reloads the
 * avatar, otherwise it shows the server message.
 */
package app.browser

import android.view.View
import android.widget.Toast
import app.account.Result
import app.account.AvatarLoader
import app.language.LanguageManager
import wxapp.w.app1.AccountSettingsActivity

class AccountSettingsUpdater(
    val activity: AccountSettingsActivity,
    val result: Result,
    val mode: Int,
) : Runnable {
    /** 0 = refresh the account rows from the result; otherwise = the avatar upload has finished */
    override fun run() {
        when (mode) {
            0 -> {
                val b = activity.binding
                b.accountRowValue.text = result.username
                // A blank nickname falls back to the username, so the row is never left empty when
                // a username exists.
                b.nicknameRowValue.text = result.nickname.takeIf { !it.isBlank() } ?: result.username
                AvatarLoader.loadAvatar(b.accountAvatarPreview, result.avatarUrl)
                // The change-password row is hidden entirely (GONE, not INVISIBLE) for accounts
                // without a password, so it takes no space.
                b.changePasswordRow.visibility = if (result.hasPassword) View.VISIBLE else View.GONE
            }
            else -> {
                val b = activity.binding
                // Re-enabled before the ok check so the avatar row can be tapped again after both
                // success and failure.
                b.avatarRow.isEnabled = true
                val ok = result.ok
                val msg = result.message
                if (ok) {
                    activity.applyResult(result)
                    AvatarLoader.loadAvatar(activity.binding.accountAvatarPreview, result.avatarUrl)
                    Toast.makeText(activity, LanguageManager.translate("avatar_updated", msg), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
