// Stands in for Material's ViewUtils.RelativePadding (obfuscated A1.Y_2), which CompatDelegate's
// NavigationRailView insets lambda (library residue) pads.
package A1

class Y_2(var a: Int, var b: Int, var c: Int, var d: Int)
