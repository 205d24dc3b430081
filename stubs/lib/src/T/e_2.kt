// Stands in for androidx.core's AccessibilityNodeInfoCompat (obfuscated T.e_2), which
// CompatDelegate kind 18 (library residue) returns.
package T

class e_2
