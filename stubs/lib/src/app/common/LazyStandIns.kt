// Stands in for the Kotlin stdlib's Lazy, UNINITIALIZED_VALUE and InitializedLazyImpl, which the
// decompiled app.common.h (SynchronizedLazyImpl, library residue) refers to.
package app.common

interface d_2<out T> {
    val value: T
}

object i_2 {
    @JvmField
    val a = Any()
}

class b_2<out T>(val value: T) : java.io.Serializable
