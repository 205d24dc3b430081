// Stands in for Material's DropdownMenuEndIconDelegate, whose popup state dialog.TaskRunnable kind
// 4 (library residue) syncs.
package app.dropdown

import android.widget.AutoCompleteTextView

open class DropdownHandler(val textView: AutoCompleteTextView) {
    var popupShowing = false

    open fun updatePopupState(shown: Boolean) {}
}
