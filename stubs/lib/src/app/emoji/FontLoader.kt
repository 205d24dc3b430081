// Stands in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader, its fetched font
// result and its loader callback, which dialog.TaskRunnable kind 20 (library residue) uses.
package app.emoji

import android.content.Context
import android.net.Uri
import app.metadata.MetadataRepo

open class FontLoader(val context: Context) {
    val lock = Any()
    var loaderCallback: LoaderCallback? = null

    open fun retrieveFontInfo(): FontResult = FontResult(Uri.EMPTY, 1)

    open fun cleanUp() {}

    class FontResult(val uri: Uri, val resultCode: Int)

    interface LoaderCallback {
        fun onLoaded(repo: MetadataRepo)
        fun onFailed(failure: Throwable?)
    }
}
