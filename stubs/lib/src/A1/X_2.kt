// Stands in for a Material listener interface (obfuscated A1.X_2) that CompatDelegate (library
// residue) lists among its supertypes; the residue touches none of its members.
package A1

interface X_2
