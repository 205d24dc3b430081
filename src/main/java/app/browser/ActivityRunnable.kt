package app.browser

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import app.util.PermissionCompat
import wxapp.w.app1.XAppShellActivity

internal class ActivityRunnable(private val activity: XAppShellActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (!activity.isLoaded) activity.showProgress(false)
            }
            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        activity.permissionHelper.request(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
            2 -> {
                activity.showProgress(false)
                activity.binding.xappTopProgress.visibility = View.GONE
            }
            3 -> {
                if (!activity.isLoaded) {
                    if (!activity.progressStarted) activity.startProgress(false)
                    val current = activity.binding.xappTopProgress.progress
                    val target = if (18 >= current) 18 else current
                    activity.setProgressValue(target)
                }
            }
            4 -> {
                if (!activity.isLoaded) {
                    activity.showProgress(false)
                } else {
                    activity.binding.xappTopProgress.visibility = View.GONE
                }
            }
            else -> {
                activity.showProgress(false)
            }
        }
    }
}
