// Stands in for a credentials exception (message and type code), which dialog.TaskRunnable kinds 18
// and 19 (library residue) build.
package app.error

class ErrorInfo(val message: String, val type: Int)
