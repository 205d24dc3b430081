package app.xapp

import wxapp.w.app1.MoreAppsActivity

/**
 * The callback of a background refresh, run on the main thread when it ends. XAppRefreshTask
 * (through ErrorRunnable) and MultiTaskRunnable 9 call it as a function; MultiTaskRunnable 10
 * hands it to dialog.TaskRunnable 16 as a [StorageTask]. Kind 1: More apps reloads its grid.
 */
open class RefreshCallback(
    val target: Any,
    val kind: Int
) : () -> Unit, StorageTask {
    override fun invoke() = execute()

    override fun execute() {
        when (kind) {
            1 -> (target as MoreAppsActivity).reloadApps()
        }
    }
}
