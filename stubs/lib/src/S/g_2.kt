// Stands in for androidx.core's ContentInfoCompat (obfuscated S.g_2), which CompatDelegate kind 12
// (library residue) builds.
package S

class g_2(val compat: Any?)
