// Stands in for org.webrtc's EglBase14Impl.EglConnection, which dialog.TaskRunnable's EGL14 branch
// (library residue) releases.
package app.gl

class EglHandle(val display: Any?, val eglContext: Any?) {
    var surface: Any? = null
}
