// Stands in for Material's ExtendedFloatingActionButton MotionStrategy, which AnimatorDispatch
// kind 14 (library residue) calls.
package app.effects

interface AnimatedEffect {
    fun onStart(animation: android.animation.Animator)
    fun onEnd()
    fun onCancel()
}
