// Stands in for appcompat's MenuBuilder (obfuscated m.m_2), which CompatDelegate's menu callbacks
// (library residue) receive.
package m

class m_2
