// Stands in for kotlinx.coroutines' CancellableContinuationImpl and its state field updater
// (obfuscated s2.e_2), which CompatDelegate's credentials adapter (library residue) resumes.
package s2

class e_2<T> {
    fun e(value: Any?) {}

    companion object {
        @JvmField
        val m = StateField()
    }

    class StateField {
        fun get(owner: Any?): Any? = null
    }
}
