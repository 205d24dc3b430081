// Stands in for datatransport's WorkInitializer, which dialog.TaskRunnable kind 10 (library
// residue) uses.
package app.queue

class TaskQueue(val store: Any?)
