// Stands in for lifecycle-process's ProcessLifecycleOwner internals (obfuscated K_2: its counters,
// flags and registry), which dialog.TaskRunnable kind 12 (library residue) uses. No library class
// has this name.
package androidx.lifecycle

class K_2 {
    var g = 0
    var h_2 = 0
    var i = false
    var j = false
    val l = Registry()

    class Registry {
        fun e(event: n_2) {}
    }
}
