// Stands in for the obfuscated org.webrtc EglBase lock holder, which dialog.TaskRunnable kind 23
// and its EGL14 branch (library residue) synchronize on. No library class has this name.
package org.webrtc

object b_2 {
    @JvmField
    val a = Any()
}
