// Stands in for androidx.transition's cancellation listener, which EventTaskHandler (library
// residue) implements; its library-only body is gone, so the default does nothing.
package app.signal

interface CompletionListener {
    fun onFinished() {}
}
