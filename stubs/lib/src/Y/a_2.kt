// Stands in for androidx.credentials' DomError, by type code or type name, which
// AppHelpers.createDomException (library residue) builds.
package Y

class a_2(val type: Any)
