/*
 * Runs one of several UI updates on the shell activity, chosen by the kind code given at
 * construction; the updates cover the loading overlay, the top progress bar and the notification
 * permission request. Instances are handed to runOnUiThread, as the load-error path does with kind
 * 2.
 */
package app.browser

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import wxapp.w.app1.XAppShellActivity

class ActivityRunnable(private val activity: XAppShellActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (!activity.loadFinished) activity.hideLoading(false)
            }
            // Only Android 13 and later have a runtime notification permission, so older versions
            // skip the request entirely.
            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
            2 -> {
                activity.hideLoading(false)
                activity.binding.xappTopProgress.visibility = View.GONE
            }
            // Raises the top progress to at least 18 without moving it backwards: a current value
            // of 7 becomes 18, while 40 stays 40.
            3 -> {
                if (!activity.loadFinished) {
                    if (!activity.topProgressEnabled) activity.startLoading(false)
                    val current = activity.binding.xappTopProgress.progress
                    val target = if (18 >= current) 18 else current
                    activity.updateProgress(target)
                }
            }
            4 -> {
                if (!activity.loadFinished) {
                    activity.hideLoading(false)
                } else {
                    activity.binding.xappTopProgress.visibility = View.GONE
                }
            }
            else -> {
                activity.hideLoading(false)
            }
        }
    }
}
