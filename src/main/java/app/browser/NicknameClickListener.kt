/*
 * Serves the nickname screen's buttons. Code 0 closes the screen, and any other code validates the
 * typed nickname. A valid nickname disables the save button and runs TaskDispatcher with code 7 on
 * the activity's executor, so the save happens off the click thread.
 */
package app.browser

import android.view.View
import android.widget.Toast
import app.language.LanguageManager
import app.base.TaskDispatcher
import wxapp.w.app1.NicknameActivity

class NicknameClickListener(
    val activity: NicknameActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                val nickname = activity.binding.nicknameInput.text
                    ?.toString()
                    ?.trim()
                    .orEmpty()
                // The text is trimmed first, so input made only of spaces is rejected here as
                // empty.
                if (nickname.isBlank()) {
                    Toast.makeText(
                        activity,
                        LanguageManager.translate("nickname_required", "Please enter a nickname"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // length counts UTF-16 units, so 32 plain letters pass and 33 fail, while an emoji
                // counts as two.
                if (nickname.length > 32) {
                    Toast.makeText(
                        activity,
                        LanguageManager.translate("nickname_too_long", "Nickname must be within 32 characters"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The button is disabled before the task is queued, so repeated taps while it runs
                // do not queue more saves.
                activity.binding.saveNicknameBtn.isEnabled = false
                activity.executor.execute(
                    TaskDispatcher(nickname, activity, 7)
                )
            }
        }
    }
}
