// Stands in for appcompat's CascadingMenuPopup.CascadingMenuInfo (obfuscated m.f_2), whose menu
// CompatDelegate's hover callbacks (library residue) compare.
package m

import androidx.appcompat.view.menu.MenuBuilder

class f_2(val b: MenuBuilder)
