// Stands in for androidx.core's AccessibilityViewCommand (obfuscated T.n_2), whose perform
// CompatDelegate's dismiss actions (library residue) implement.
package T

import android.view.View

interface n_2 {
    fun b(view: View): Boolean
}
