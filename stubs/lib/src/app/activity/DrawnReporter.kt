// Stands in for androidx.activity's FullyDrawnReporter, which dialog.TaskRunnable kind 14 (library
// residue) uses.
package app.activity

class DrawnReporter {
    companion object {
        @JvmStatic
        fun reportDrawn(reporter: DrawnReporter) {}
    }
}
