// Stands in for androidx.core's WindowInsetsCompat and its Insets (obfuscated S.s0_2), which
// CompatDelegate's NavigationRailView insets lambda (library residue) reads.
package S

class s0_2 {
    val a = Impl()

    class Impl {
        fun f(typeMask: Int): Insets = Insets(0, 0, 0, 0)
    }

    class Insets(val a: Int, val b: Int, val c: Int, val d: Int)
}
