// Stands in for appcompat's MenuBuilder.Callback (obfuscated m.k_2), which CompatDelegate's menu
// callbacks (library residue) implement.
package m

import android.view.MenuItem

interface k_2 {
    fun e(menu: m_2, item: MenuItem): Boolean
    fun g(menu: m_2)
}
