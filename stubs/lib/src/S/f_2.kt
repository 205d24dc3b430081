// Stands in for androidx.core's ContentInfoCompat.BuilderCompat (obfuscated S.f_2), which
// CompatDelegate kind 12 (library residue) implements.
package S

import android.net.Uri
import android.os.Bundle

interface f_2 {
    fun l(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun c(): g_2
    fun o(source: Int)
}
