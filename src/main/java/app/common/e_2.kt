/*
 * Two-component holder whose equality and hash combine both fields, with nulls included.
 */
package app.common

import java.io.Serializable

/** Immutable pair of two values. */
class e_2<out A, out B>(@JvmField val g: A, @JvmField val h_2: B) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is e_2<*, *>)
            return false
        return g == other.g && h_2 == other.h_2
    }

    /**
     * Null components hash as 0; for example, hashes 2 and null give 2*31+0 = 62.
     */
    override fun hashCode(): Int = (g?.hashCode() ?: 0) * 31 + (h_2?.hashCode() ?: 0)

    override fun toString(): String = "($g, $h_2)"
}
