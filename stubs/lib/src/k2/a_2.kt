// Stands in for the Kotlin stdlib's Function0 as the decompiled library residue spells it.
package k2

interface a_2<out R> {
    fun a(): R
}
