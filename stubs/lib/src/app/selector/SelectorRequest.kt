// Stands in for a credentials play-services controller, whose callback dialog.TaskRunnable kind 18
// (library residue) reports to.
package app.selector

class SelectorRequest(private val emitter: Any?) {
    fun callback(): Any? = emitter
}
