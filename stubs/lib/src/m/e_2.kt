// Stands in for appcompat's CascadingMenuPopup delayed submenu task (obfuscated m.e_2), which
// CompatDelegate's hover callback (library residue) posts.
package m

class e_2(val owner: Any?, val next: f_2?, val item: p_2, val menu: m_2) : Runnable {
    override fun run() {}
}
