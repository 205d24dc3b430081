// Stands in for androidx.core's TypefaceCompat and its TypefaceCompatBaseImpl, which
// dialog.TaskRunnable kind 20 (library residue) uses.
package app.typeface

import android.content.Context
import android.graphics.Typeface

object TypefaceCompatHolder {
    val impl = Impl()

    class Impl {
        fun createFromFontInfo(context: Context, fonts: Array<out Any?>, style: Int): Typeface? = null
    }
}
