/*
 * Finishes a bookmark sync on the LoginActivity. When synced is true, it stores a synced flag and
 * the current time in the cloud_sync preferences; in either case it then refreshes the account
 * panel and labels.
 */
package app.browser

import android.content.Context
import wxapp.w.app1.LoginActivity

class LoginSyncRunnable(
    private val synced: Boolean,
    private val activity: LoginActivity,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            // Mode 0 and every other mode run the same steps.
            0 -> {
                if (synced) {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the refresh calls below already see the new values.
                    activity.applicationContext
                        .getSharedPreferences("cloud_sync", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("bookmarks_synced", true)
                        .putLong("last_sync_at", System.currentTimeMillis())
                        .apply()
                }
                activity.refreshAccountPanel()
                activity.refreshLabels()
            }

            else -> {
                if (synced) {
                    activity.applicationContext
                        .getSharedPreferences("cloud_sync", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("bookmarks_synced", true)
                        .putLong("last_sync_at", System.currentTimeMillis())
                        .apply()
                }
                activity.refreshAccountPanel()
                activity.refreshLabels()
            }
        }
    }
}
