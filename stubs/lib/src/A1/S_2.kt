// Stands in for Material's ViewUtils (obfuscated A1.S_2), whose isLayoutRtl CompatDelegate's
// NavigationRailView insets lambda (library residue) calls.
package A1

import android.view.View

object S_2 {
    @JvmStatic
    fun j(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
