// Stands in for androidx.core's WindowInsetsControllerCompat.Impl20 (obfuscated J0.z_2), which
// CompatDelegate kind 14 (library residue) builds below API 30.
package J0

import android.view.View

class z_2(val view: View)
