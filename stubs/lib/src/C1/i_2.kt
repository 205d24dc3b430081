// Stands in for androidx.core's ContentInfoCompat.Api31Impl builder helpers (obfuscated C1.i_2),
// which CompatDelegate kind 12 (library residue) calls.
package C1

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object i_2 {
    @JvmStatic
    fun h(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun n(builder: ContentInfo.Builder, source: Int) {
        builder.setSource(source)
    }

    @JvmStatic
    fun o(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun p(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }
}
