// Stands in for androidx.core's ViewPropertyAnimatorListener, which AnimatorDispatch kind 8
// (library residue) calls.
package app.data

interface ViewAnimationListener {
    fun onStart()
    fun onEnd()
    fun onCancel()
}
