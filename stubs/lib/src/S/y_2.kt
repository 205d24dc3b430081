// Stands in for androidx.core's WindowInsetsControllerCompat.Impl30 (obfuscated S.y_2), which
// CompatDelegate kind 14 (library residue) builds.
package S

import android.view.View
import android.view.WindowInsetsController

class y_2(view: View?) {
    var n: View? = null
    var o: WindowInsetsController? = null
}
