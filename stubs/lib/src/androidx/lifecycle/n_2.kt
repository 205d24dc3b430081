// Stands in for the obfuscated copy of Lifecycle.Event that dialog.TaskRunnable kind 12 (library
// residue) dispatches. No library class has this name.
package androidx.lifecycle

enum class n_2 { ON_PAUSE, ON_STOP }
