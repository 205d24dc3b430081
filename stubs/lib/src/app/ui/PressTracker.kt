// Stands in for an unattributed library animator chain, which AnimatorDispatch kind 7 (library
// residue) drives.
package app.ui

abstract class PressTracker(val nextAnimator: android.animation.Animator) {
    abstract fun prepareNext()
}
