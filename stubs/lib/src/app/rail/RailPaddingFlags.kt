// Stands in for Material's NavigationRailView hidden padding flags (paddingTop/Bottom/Start
// SystemWindowInsets), which CompatDelegate's insets lambda (library residue) reads.
package app.rail

class RailPaddingFlags(val n: Boolean?, val o: Boolean?, val p: Boolean?, val fitsSystemWindows: Boolean)
