// Stands in for Material's DrawableWithAnimatedVisibilityChange, which AnimatorDispatch kind 5
// (library residue) reads.
package app.graphics

open class AnimatedDrawable {
    val callbacks: MutableList<Any?> = ArrayList()
}
