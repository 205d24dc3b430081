// Stands in for androidx.activity's ReportFullyDrawnExecutorImpl, which dialog.TaskRunnable kind 13
// (library residue) uses.
package app.activity

class FullyDrawnExecutor {
    var pendingRunnable: Runnable? = null
}
