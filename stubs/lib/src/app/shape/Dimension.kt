// Stands in for an unattributed library's dimension types, which MultiCallback.normalizeState
// (library residue) maps.
package app.shape

open class Dimension

class FixedDimension(val value: Int) : Dimension()

class BoundedDimension(val value: Int) : Dimension()

interface DimensionTransform {
    fun normalizeState(instruction: Dimension): Dimension
}
