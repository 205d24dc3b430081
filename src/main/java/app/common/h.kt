/*
 * Caches the result of the initializer on the first read of value, using a volatile check and then
 * a lock on i, so concurrent readers get one stored result.
 */
package app.common

import java.io.Serializable

class h<T>(g: () -> T) : d_2<T>, Serializable {
    @JvmField
    var g: (() -> T)? = g

    @Volatile
    @JvmField
    var h_2: Any? = i_2.a

    @JvmField
    val i: Any = this

    /**
     * Serialization writes a b_2 built from value, so serializing forces the computation.
     */
    private fun writeReplace(): Any = b_2(value)

    override val value: T
        get() {
            val v1 = h_2
            if (v1 !== i_2.a) {
                @Suppress("UNCHECKED_CAST")
                return v1 as T
            }

            return synchronized(i) {
                val v2 = h_2
                if (v2 !== i_2.a) {
                    @Suppress("UNCHECKED_CAST") (v2 as T)
                } else {
                    val g = this.g!!
                    // The initializer is dropped after success so whatever it captures can be
                    // collected; if it throws, h_2 stays i_2.a and the next read retries.
                    g().also { h_2 = it; this.g = null }
                }
            }
        }

    override fun toString(): String =
        if (h_2 !== i_2.a) value.toString() else "Lazy value not initialized yet."
}
