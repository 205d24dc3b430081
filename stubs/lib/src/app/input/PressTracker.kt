// Stands in for Material's DropdownMenuEndIconDelegate, whose touch timing ViewTouchHandler kind 1
// (library residue) tracks.
package app.input

abstract class PressTracker {
    var lastReleaseAt = Long.MAX_VALUE
    var recentlyReleased = false

    abstract fun handleRelease()
}
