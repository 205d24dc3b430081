// Stands in for androidx.core's TraceCompat and TypefaceCompatUtil.mmap, which dialog.TaskRunnable
// kind 20 (library residue) uses.
package app.util

import android.content.Context
import android.net.Uri
import android.os.Trace
import java.nio.ByteBuffer

object ViewFinder {
    fun beginSection(name: String) = Trace.beginSection(name)

    fun mapFontFile(context: Context, uri: Uri): ByteBuffer? = null
}
