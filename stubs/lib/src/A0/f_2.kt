// Stands in for profileinstaller's ProfileInstaller.DiagnosticsCallback (obfuscated A0.f_2), which
// CompatDelegate (library residue) implements.
package A0

import java.io.Serializable

interface f_2 {
    fun d(resultCode: Int, serializable: Serializable?)
    fun j()
}
