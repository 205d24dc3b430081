// Stands in for androidx.core's ContentInfoCompat.Compat (obfuscated S.d_2), which CompatDelegate
// kind 13 (library residue) implements.
package S

import android.content.ClipData
import android.view.ContentInfo

interface d_2 {
    fun a(): ClipData
    fun i(): Int
    fun m(): Int
    fun k(): ContentInfo
}
