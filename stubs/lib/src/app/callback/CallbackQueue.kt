// Stands in for a credentials play-services controller, whose callback dialog.TaskRunnable kind 19
// (library residue) reports to.
package app.callback

class CallbackQueue(private val emitter: Any?) {
    fun callback(): Any? = emitter
}
