/*
 * Serializable failure holder whose equality, hash and text all follow the wrapped throwable.
 */
package app.common

import java.io.Serializable

class f_2(@JvmField val g: Throwable) : Serializable {
    override fun equals(other: Any?): Boolean = other is f_2 && g == other.g
    override fun hashCode(): Int = g.hashCode()
    override fun toString(): String = "Failure($g)"
}
