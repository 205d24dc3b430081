// Stands in for Material progress-indicator internals, which AnimatorDispatch kinds 3 and 5
// (library residue) use.
package app.progress

class ColorCyclingAnimator(val spec: Spec) {
    class Spec(val colors: IntArray)

    var colorIndex = 0
    var colorDirty = false
}

interface DrawableAnimationCallback {
    fun onAnimationStart(drawable: app.graphics.AnimatedDrawable)
    fun onAnimationEnd(drawable: app.graphics.AnimatedDrawable)
}
