// Stands in for Material's SwipeDismissBehavior hidden members (canSwipeDismissView and
// swipeDirection as the decompiler names them), which CompatDelegate kind 27 (library residue) uses.
package app.swipe

import android.view.View

interface SwipeDismissState {
    val j: Int
    fun w(view: View): Boolean
}
