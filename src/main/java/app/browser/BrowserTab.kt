package app.browser

import android.graphics.Bitmap
import org.mozilla.geckoview.GeckoSession

/**
 * id feeds TabListAdapter's stable item ids. Equality covers every field, including the mutable
 * ones.
 */
data class BrowserTab(
    val id: Long,
    val session: GeckoSession,
    var url: String = "",
    var title: String = "",
    var canGoBack: Boolean = false,
    var canGoForward: Boolean = false,
    var pendingUrl: String? = null,
    var thumbnail: Bitmap? = null,
    var historyRecordedForLoad: Boolean = false,
    var lastHistoryUrl: String = "",
    var skipHistoryOnNextLoad: Boolean = false,
    var isGoogleOAuth: Boolean = false,
    var scrollY: Int = 0,
    // Set when the last load failed; failedMessage says why, for the error page.
    var failed: Boolean = false,
    var failedMessage: String = ""
)
