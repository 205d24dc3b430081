// Stands in for androidx.credentials' CredentialManagerCallback (obfuscated W.e_2), which
// CompatDelegate (library residue) lists among its supertypes; the residue names its members
// onResultEvent/onErrorEvent itself, so none are declared here.
package W

interface e_2
