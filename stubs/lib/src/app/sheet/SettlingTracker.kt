// Stands in for Material's SideSheetBehavior.StateSettlingTracker and the hidden SideSheetBehavior
// members (drag helper, state, setStateInternal) it reads, which dialog.TaskRunnable kind 2
// (library residue) uses.
package app.sheet

class SettlingTracker(val behavior: SheetState, var targetState: Int) {
    var posted = false

    fun continueSettlingToState(state: Int) {}

    interface SheetState {
        val o: Dragger?
        val n: Int
        fun x(state: Int)
    }

    interface Dragger {
        fun continueSettling(): Boolean
    }
}
