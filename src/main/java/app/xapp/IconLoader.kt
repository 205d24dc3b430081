/*
 * Loads one icon for an ImageView. It takes bytes from a cache file keyed by the URL's hash, or
 * downloads and caches them first. It then posts a BitmapSetter or, on any failure, an
 * ImageFallback to AppCatalog.mainHandler.
 */
package app.xapp

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.browser.ImageFallback
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class IconLoader(
    val context: Context,
    val imageUrl: String,
    val imageView: ImageView,
    val fallbackRes: Int,
    val fallbackColor: Int
) : Runnable {

    override fun run() {
        val mainHandler = AppCatalog.mainHandler
        try {
            // Distinct URLs with equal hash codes share one cache file.
            val cacheFile = File(context.cacheDir, "xapp_icon_${imageUrl.hashCode()}")
            // An empty cache file counts as missing and is downloaded again.
            val bytes = if (cacheFile.exists() && cacheFile.length() > 0) {
                cacheFile.readBytes()
            } else {
                val connection = URL(imageUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 5_000
                connection.readTimeout = 8_000
                // The connection is closed even when reading fails.
                val downloaded = try { connection.inputStream.use { it.readBytes() } } finally { connection.disconnect() }
                // Cached before decoding, so invalid bytes are written first and then deleted
                // below.
                cacheFile.writeBytes(downloaded)
                downloaded
            }
            // Bytes that are no image are dropped from the cache and end in the fallback.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: run { cacheFile.delete(); throw java.io.IOException("not an image") }
            mainHandler.post(BitmapSetter(bitmap, imageView, fallbackRes, fallbackColor))
        } catch (ignored: Exception) {
            // Any failure in download, caching or decoding posts this loader's fallback resource
            // and colour.
            mainHandler.post(ImageFallback(imageView, fallbackRes, fallbackColor, 2))
        }
    }
}
