// Stands in for androidx.core's AccessibilityNodeProviderCompat wrapper (obfuscated T.f_2), which
// CompatDelegate kind 18 (library residue) builds.
package T

class f_2(val owner: Any?)
