// Stands in for kotlinx.coroutines' NotCompleted state marker (obfuscated s2.T_2), which
// CompatDelegate's credentials adapter (library residue) tests for.
package s2

interface T_2
