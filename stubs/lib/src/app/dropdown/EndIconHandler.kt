// Stands in for Material's textfield end-icon delegate, which dialog.TaskRunnable kind 3 (library
// residue) uses.
package app.dropdown

open class EndIconHandler {
    open fun updateState(animate: Boolean) {}
}
