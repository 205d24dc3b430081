// Stands in for the obfuscated org.webrtc EglBase10Impl.EglConnection, which dialog.TaskRunnable
// kind 23 (library residue) releases. No library class has this name.
package org.webrtc

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class a_2(val a: EGL10, val b: EGLContext, val c: EGLDisplay) {
    var f: EGLSurface? = null
}
