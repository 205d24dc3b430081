package app.xapp

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Puts a downloaded icon into its view on the main thread. Bytes that did not decode give a null
 * bitmap, and then the tinted placeholder is shown as for a failed download.
 */
class BitmapSetter(
    val bitmap: Bitmap?,
    val imageView: ImageView,
    val fallbackRes: Int,
    val fallbackColor: Int
) : Runnable {
    override fun run() {
        if (bitmap != null) {
            imageView.clearColorFilter()
            imageView.setImageBitmap(bitmap)
        } else {
            imageView.setImageResource(fallbackRes)
            imageView.setColorFilter(fallbackColor)
        }
    }
}
