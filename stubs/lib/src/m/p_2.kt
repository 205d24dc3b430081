// Stands in for appcompat's MenuItemImpl (obfuscated m.p_2), which CompatDelegate's hover callbacks
// (library residue) receive.
package m

class p_2
