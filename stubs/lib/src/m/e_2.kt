// Stands in for appcompat's CascadingMenuPopup delayed submenu task (obfuscated m.e_2), which
// CompatDelegate's hover callback (library residue) posts.
package m

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder

class e_2(val owner: Any?, val next: f_2?, val item: MenuItem, val menu: MenuBuilder) : Runnable {
    override fun run() {}
}
