// Stands in for Dagger's DoubleCheck.provider, used by StartupInitializer.buildComponent (library
// residue).
package app.inject

object DoubleCheckUtils {
    @JvmStatic
    fun memoize(provider: Any?): Any? = provider
}
