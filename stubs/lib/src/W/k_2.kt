// Stands in for androidx.credentials' GetCredentialResponse (obfuscated W.k_2), which
// CompatDelegate's credentials adapter (library residue) receives.
package W

class k_2
