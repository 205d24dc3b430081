// Stands in for Material's ViewUtils.OnApplyWindowInsetsListener (obfuscated A1.j_2), which
// CompatDelegate's NavigationRailView insets lambda (library residue) implements.
package A1

import android.view.View

interface j_2 {
    fun n(view: View, windowInsets: S.s0_2, y: Y_2): S.s0_2
}
