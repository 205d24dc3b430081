// Stands in for appcompat's CascadingMenuPopup (obfuscated m.g_2): its submenu handler and its list
// of shown menus, which CompatDelegate's hover callbacks (library residue) use.
package m

import android.os.Handler

class g_2(val l: Handler) {
    val n_3 = ArrayList<Any?>()
}
