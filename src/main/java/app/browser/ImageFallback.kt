package app.browser

import android.widget.ImageView

/**
 * Shows the tinted placeholder when an icon could not be loaded (IconLoader, kind 2).
 */
class ImageFallback(
    val imageView: ImageView,
    val fallbackRes: Int,
    val fallbackColor: Int,
    val kind: Int
) : Runnable {
    override fun run() {
        imageView.setImageResource(fallbackRes)
        imageView.setColorFilter(fallbackColor)
    }
}
