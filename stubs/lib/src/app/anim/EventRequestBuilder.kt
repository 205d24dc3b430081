// Stands in for several library internals the decompiler merged under one name (Material's
// StateListAnimator tuple, datatransport Dagger factories), which AnimatorDispatch kind 0 and
// StartupInitializer.buildComponent (library residue) use.
package app.anim

class EventRequestBuilder(val first: Any?, val second: Any?, val third: Any?, val kind: Int) {
    var payload: Any? = null
}
