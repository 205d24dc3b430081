// Stands in for appcompat's MenuItemHoverListener (obfuscated n.s0_2), which CompatDelegate's hover
// callbacks (library residue) implement.
package n

import m.m_2
import m.p_2

interface s0_2 {
    fun f(menu: m_2, item: p_2)
    fun h(menu: m_2, item: p_2)
}
