// Stands in for Material's MaterialBottomContainerBackHelper, which AnimatorDispatch kind 1
// (library residue) calls.
package app.motion

abstract class ViewTranslator(val view: android.view.View) {
    abstract fun applyOffset(offset: Float)
}
