// Stands in for datatransport's WorkInitializer critical-section lambda, which dialog.TaskRunnable
// kind 10 (library residue) builds.
package app.task

import app.queue.TaskQueue

class QueueTask(val queue: TaskQueue, val kind: Int) : Runnable {
    override fun run() {}
}
