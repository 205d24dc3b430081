/*
 * Comparable value whose equality, hash and ordering all come from g, with one shared instance
 * kept in the companion.
 */
package app.common

class c_2 : Comparable<c_2> {

    @JvmField
    val g = 131093

    override fun toString(): String {
        return "2.0.21"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is c_2)
            return false
        return g == other.g
    }

    override fun hashCode(): Int = g

    /**
     * Every instance holds the same g, so this returns 0 and all instances compare equal.
     */
    override fun compareTo(other: c_2): Int = g - other.g

    companion object {
        @JvmField
        val h_2 = c_2()
    }
}
