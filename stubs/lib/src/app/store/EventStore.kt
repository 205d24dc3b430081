// Stands in for datatransport's SynchronizationGuard, which dialog.TaskRunnable kind 10 (library
// residue) runs a task through.
package app.store

interface EventStore {
    fun execute(task: Runnable)
}
