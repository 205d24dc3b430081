// Stands in for the Kotlin stdlib's createFailure (obfuscated S.Z_2.i), which CompatDelegate's
// credentials adapter (library residue) resumes with.
package S

object Z_2 {
    @JvmStatic
    fun i(exception: Throwable): Any = exception
}
