/*
 * Static helpers, all in the companion, that keep user session, bookmark, history, home-order,
 * auth-config and open-auth data in SharedPreferences, map credential error type strings to
 * exceptions, apply SDK-dependent view and text compatibility rules, and build a localized HTML
 * error page returned as a data URL. Bookmarks and history make a round trip: the save methods
 * write a whole list as one JSON array string under "items", and the load methods parse it back,
 * skip bad entries, fill in missing values and pass the result through finalizeList. The
 * "user_session" file is shared by isLoggedIn, getUsername, getDisplayName and saveUserSession, so
 * its key names must stay the same across all four. buildErrorPage depends on webErrorTexts for
 * its wording and on escapeHtml for every piece of text it inserts into the page.
 */
package app.data

import android.content.Context
import android.icu.text.DecimalFormatSymbols
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.ActionMode
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EdgeEffect
import android.widget.TextView
import androidx.activity.setViewTreeOnBackPressedDispatcherOwner
import androidx.appcompat.widget.AppCompatTextView
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.domerrors.*
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException
import app.account.GoogleConfig
import app.bridge.BridgeResult
import app.language.LanguageManager
import app.net.ApiClient
import app.sync.BookmarkItem
import app.sync.HistoryItem
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject
import org.mozilla.geckoview.WebRequestError
import wxapp.w.app1.LoginActivity

abstract class AppHelpers {

    abstract fun setFirstOption(enabled: Boolean)

    abstract fun setSecondOption(enabled: Boolean)

    abstract fun refresh()

    abstract fun reset()

    /**
     * The companion has no fields of its own; every bit of persistent state sits in the
     * SharedPreferences file named at each call.
     */
    companion object {

        // ── Auth / User helpers ────────────────────────────────────

        @JvmStatic
        fun isLoggedIn(ctx: LoginActivity): Boolean {
            // Both conditions must hold: the logged_in flag must be true and api_token must be
            // non-blank. saveUserSession sets the flag even when it is given no token, so a
            // session saved with a null apiToken and no earlier token reads as logged out here.
            val session = ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            if (!session.getBoolean("logged_in", false)) return false
            val token = session.getString("api_token", null)
            return !token.isNullOrBlank()
        }

        // The DomError and message are wrapped in a GetPublicKeyCredentialDomException, but the
        // return type is widened to Exception, so createDomException casts it back.
        @JvmStatic
        fun domException(type: DomError, message: String?, fallback: GetPublicKeyCredentialDomException): Exception =
            GetPublicKeyCredentialDomException(type, message)

        // The full type string is the public-key DOM exception prefix, a slash, and one per-error
        // suffix, and it must match exactly; for example the ABORT suffix gives an
        // AbortError-backed exception. A string not listed takes the else branch, whose throw is
        // caught below, so the caller gets a GetCredentialCustomException with the same type and
        // message instead of a propagated exception.
        @JvmStatic
        fun createDomException(type: String, message: String?): GetCredentialException {
            return try {
                val fallback = GetPublicKeyCredentialDomException(UnknownError(), null)
                val e: Exception = when (type) {
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR" ->
                        domException(AbortError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR" ->
                        domException(ConstraintError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR" ->
                        domException(DataCloneError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR" ->
                        domException(DataError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR" ->
                        domException(EncodingError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR" ->
                        domException(HierarchyRequestError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR" ->
                        domException(InUseAttributeError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR" ->
                        domException(InvalidCharacterError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR" ->
                        domException(InvalidModificationError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR" ->
                        domException(InvalidNodeTypeError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR" ->
                        domException(InvalidStateError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR" ->
                        domException(NamespaceError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR" ->
                        domException(NetworkError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR" ->
                        domException(NoModificationAllowedError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR" ->
                        domException(NotAllowedError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR" ->
                        domException(NotFoundError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR" ->
                        domException(NotReadableError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR" ->
                        domException(NotSupportedError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR" ->
                        domException(OperationError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR" ->
                        domException(OptOutError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR" ->
                        domException(QuotaExceededError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR" ->
                        domException(ReadOnlyError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR" ->
                        domException(SecurityError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR" ->
                        domException(SyntaxError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR" ->
                        domException(TimeoutError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR" ->
                        domException(TransactionInactiveError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR" ->
                        domException(UnknownError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR" ->
                        domException(VersionError(), message, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR" ->
                        domException(WrongDocumentError(), message, fallback)
                    else -> throw a0.a_2()
                }
                // This cast holds for every listed type because domException always builds a
                // GetPublicKeyCredentialDomException, which is a GetCredentialException subclass.
                e as GetCredentialException
            } catch (_: a0.a_2) {
                // Unrecognized types keep their original type string, so the caller can still tell
                // them apart.
                GetCredentialCustomException(type, message)
            }
        }

        // ── View helpers ───────────────────────────────────────────

        @JvmStatic
        fun View.setBackPressedOwner(owner: androidx.activity.OnBackPressedDispatcherOwner) {
            // Registers the owner in the view tree, so views below this one that look up a
            // back-press dispatcher owner find this one.
            setViewTreeOnBackPressedDispatcherOwner(owner)
        }

        // On SDK 30 and above, both branches pass the flag straight to setDecorFitsSystemWindows.
        // Below 30 it edits the legacy systemUiVisibility bits on the decor view instead.
        @JvmStatic
        fun setLightStatusBar(window: Window, lightStatusBar: Boolean) {
            if (Build.VERSION.SDK_INT >= 35) {
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, lightStatusBar)
            } else if (Build.VERSION.SDK_INT >= 30) {
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, lightStatusBar)
            } else {
                @Suppress("DEPRECATION")
                run {
                    val view = window.decorView
                    var flags = view.systemUiVisibility
                    flags = if (lightStatusBar) {
                        // true clears the stable, hide-navigation and fullscreen layout bits, and
                        // false sets all three. Every other bit already in flags is kept unchanged
                        // in both cases.
                        flags and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()
                    } else {
                        flags or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    }
                    view.systemUiVisibility = flags
                }
            }
        }

        // Returns the pull distance the effect consumed. From SDK 31 onPullDistance reports it and
        // can return less than deltaDistance, for example while the glow is retracting. Older
        // onPull returns nothing, so the whole delta is reported as consumed.
        @JvmStatic
        fun pullEdgeEffect(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                androidx.core.widget.EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement)
            } else {
                edgeEffect.onPull(deltaDistance, displacement)
                deltaDistance
            }
        }

        // A negative height throws IllegalArgumentException before anything else runs. From SDK 28
        // the platform property is set directly. Below that, the top padding is derived from the
        // font metrics.
        @JvmStatic
        fun setFirstBaselineToTopHeight(view: TextView, firstBaselineToTopHeight: Int) {
            androidx.core.util.Preconditions.checkArgumentNonnegative(firstBaselineToTopHeight)
            if (Build.VERSION.SDK_INT >= 28) {
                view.firstBaselineToTopHeight = firstBaselineToTopHeight
                return
            }
            val fontMetrics = view.paint.fontMetricsInt
            // fontMetricsTop is negative because it lies above the baseline, so the padding is
            // target + top. For example, top -20 and target 32 give a top padding of 12. A target
            // of 20 or less leaves the padding untouched.
            val fontMetricsTop = if (view.includeFontPadding) fontMetrics.top else fontMetrics.ascent
            if (firstBaselineToTopHeight > Math.abs(fontMetricsTop)) {
                view.setPadding(
                    view.paddingLeft,
                    firstBaselineToTopHeight + fontMetricsTop,
                    view.paddingRight,
                    view.paddingBottom
                )
            }
        }

        // No SDK branch exists here, so every version goes through the padding path. The bottom
        // metric is positive, so the bottom padding is target - bottom. For example, descent 6 and
        // target 16 give 10. A target no larger than the metric leaves the padding unchanged.
        @JvmStatic
        fun setLastBaselineToBottomHeight(view: TextView, lastBaselineToBottomHeight: Int) {
            androidx.core.util.Preconditions.checkArgumentNonnegative(lastBaselineToBottomHeight)
            val fontMetrics = view.paint.fontMetricsInt
            val fontMetricsBottom = if (view.includeFontPadding) fontMetrics.bottom else fontMetrics.descent
            if (lastBaselineToBottomHeight > Math.abs(fontMetricsBottom)) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    lastBaselineToBottomHeight - fontMetricsBottom
                )
            }
        }

        @JvmStatic
        fun setLineHeight(view: TextView, lineHeight: Int) {
            androidx.core.util.Preconditions.checkArgumentNonnegative(lineHeight)
            // getFontMetricsInt(null) returns the font's recommended line height. The difference
            // becomes extra spacing with multiplier 1. For example, a font height of 19 and a
            // lineHeight of 24 add 5 px, and a lineHeight of 15 adds -4 px. When the two are equal
            // nothing is called, so any spacing set earlier stays in place.
            val fontHeight = view.paint.getFontMetricsInt(null)
            if (lineHeight != fontHeight) {
                view.setLineSpacing((lineHeight - fontHeight).toFloat(), 1.0f)
            }
        }

        // Writes under the EditorInfoCompat extras keys, so readers that use that compat layer
        // find the text and the selection.
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, text: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            // The text is copied into a new SpannableStringBuilder, so later edits to the caller's
            // text don't change what the editor info holds. A null text is stored as null under
            // the same key.
            val copy = if (text != null) SpannableStringBuilder(text) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", copy)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        @JvmStatic
        fun getActivityAnimationResource(context: Context, attr: Int): Int {
            // Reads one attribute from the platform Activity animation style, so the value sits at
            // index 0. An attribute the style doesn't define yields -1.
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = array.getResourceId(0, -1)
            // The TypedArray must be recycled once the id is read, and it cannot be used after
            // that.
            array.recycle()
            return resourceId
        }

        // Returns the original callback when given a wrapper made by wrapActionModeCallback, so
        // the two calls undo each other.
        @JvmStatic
        fun unwrapActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? =
            androidx.core.widget.TextViewCompat.unwrapCustomSelectionActionModeCallback(callback)

        // Older platforms need the callback wrapped so the text view can fix up its menu items.
        @JvmStatic
        fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
            // Wrapping happens only on SDK 27 and lower. On newer versions, or when the callback
            // is null, the same object is returned.
            if (Build.VERSION.SDK_INT <= 27 && callback != null) {
                return androidx.core.widget.TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback)
            }
            return callback
        }

        // ── URL helpers ────────────────────────────────────────────

        @JvmStatic
        fun isWebUrl(url: String): Boolean {
            val lower = url.trim().lowercase()
            if (lower.isBlank()) return false
            if (lower.startsWith("about:")) return false
            if (lower.startsWith("chrome:")) return false
            if (lower.startsWith("data:")) return false
            if (lower.startsWith("blob:")) return false
            return lower.startsWith("http://") || lower.startsWith("https://")
        }

        // The & must be replaced first. Otherwise the ampersands in entities produced by the later
        // replacements would be escaped again, and "<" would end up as "&amp;lt;".
        @JvmStatic
        fun escapeHtml(text: String): String = text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")

        // Each pair is (title, description). Every string goes through LanguageManager.translate
        // with a key and an English default. Codes that are grouped together share one pair; for
        // example 35 and 131 both get the connection texts, and any code not listed, such as 0,
        // gets the generic pair.
        @JvmStatic
        fun webErrorTexts(e: WebRequestError): Pair<String, String> {
            return when (e.code) {
                37, 85 -> Pair(
                    LanguageManager.translate("web_error_not_found_title", "Page not found"),
                    LanguageManager.translate(
                        "web_error_not_found_desc",
                        "We can’t find this site. Check the address, or try again later."
                    )
                )
                35, 38, 54, 67, 131, 147 -> Pair(
                    LanguageManager.translate("web_error_connection_title", "Can’t connect"),
                    LanguageManager.translate(
                        "web_error_connection_desc",
                        "The connection failed. The site may be down, or your network is blocking it."
                    )
                )
                99 -> Pair(
                    LanguageManager.translate("web_error_redirect_title", "Too many redirects"),
                    LanguageManager.translate("web_error_redirect_desc", "The page kept redirecting. Try again later.")
                )
                36, 52, 84 -> Pair(
                    LanguageManager.translate("web_error_content_title", "Page can’t be shown"),
                    LanguageManager.translate(
                        "web_error_content_desc",
                        "The content is damaged or in an unsupported format."
                    )
                )
                69 -> Pair(
                    LanguageManager.translate("web_error_protocol_title", "Unsupported link"),
                    LanguageManager.translate("web_error_protocol_desc", "WA4 doesn’t support this type of link.")
                )
                53 -> Pair(
                    LanguageManager.translate("web_error_malformed_title", "Invalid address"),
                    LanguageManager.translate(
                        "web_error_malformed_desc",
                        "This address isn’t valid. Please check the URL and try again."
                    )
                )
                51 -> Pair(
                    LanguageManager.translate("web_error_timeout_title", "Request timed out"),
                    LanguageManager.translate(
                        "web_error_timeout_desc",
                        "The server took too long to respond. Check your connection and try again."
                    )
                )
                34, 50, 163, 179 -> Pair(
                    LanguageManager.translate("web_error_security_title", "Connection not secure"),
                    LanguageManager.translate(
                        "web_error_security_desc",
                        "There is a problem with this site’s security certificate. Loading was stopped for your safety."
                    )
                )
                115 -> Pair(
                    LanguageManager.translate("web_error_offline_title", "You’re offline"),
                    LanguageManager.translate(
                        "web_error_offline_desc",
                        "No internet connection. Connect to a network and try again."
                    )
                )
                else -> Pair(
                    LanguageManager.translate("web_error_generic_title", "Can’t open this page"),
                    LanguageManager.translate(
                        "web_error_generic_desc",
                        "Something went wrong while loading. Please try again."
                    )
                )
            }
        }

        // Builds a self-contained error page as a base64 data: URL.
        @JvmStatic
        fun buildErrorPage(url: String, error: WebRequestError): String {
            val texts = webErrorTexts(error)
            val title = texts.first
            val description = texts.second
            val retryLabel = LanguageManager.translate("web_error_retry", "Try again")
            // The address block is shown for any non-blank url, including data: and about: urls.
            val safeUrl = if (url.isBlank()) "" else escapeHtml(url)
            // The case-insensitive prefix checks mean "about:blank" or "DATA:..." are still shown
            // in the address block, but their retry button reloads the current page instead of
            // linking to them.
            val safeRetryHref = if (!url.isBlank() &&
                !url.startsWith("data:", ignoreCase = true) &&
                !url.startsWith("about:", ignoreCase = true)
            ) {
                escapeHtml(url)
            } else {
                ""
            }
            val urlBlock = if (safeUrl.length > 0) "<p class=\"url\">$safeUrl</p>" else ""
            val retryButton = if (safeRetryHref.length > 0) {
                "<a class=\"btn\" href=\"$safeRetryHref\">$retryLabel</a>"
            } else {
                "<a class=\"btn\" href=\"javascript:location.reload()\">$retryLabel</a>"
            }

            // trimIndent strips the indentation the template shares. The title is escaped in both
            // places it appears, and the url block and button are inserted already escaped.
            val raw = """
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no">
<title>${escapeHtml(title)}</title>
<style>
  :root { color-scheme: light; }
  * { box-sizing: border-box; }
  body {
    margin: 0; min-height: 100vh;
    font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", Roboto, "Noto Sans SC", sans-serif;
    background: linear-gradient(165deg, #f8fafc 0%, #eef5fb 48%, #e8f1f8 100%);
    color: #0f172a;
    display: flex; align-items: center; justify-content: center;
    padding: 28px 20px;
  }
  .card {
    width: 100%; max-width: 420px;
    text-align: center;
  }
  .brand {
    margin: 0 0 14px;
    font-size: 15px;
    font-weight: 700;
    letter-spacing: 0.08em;
    color: #cbd5e1;
  }
  h1 {
    margin: 0 0 10px; font-size: 22px; font-weight: 800;
    letter-spacing: -0.03em; line-height: 1.25;
  }
  .desc {
    margin: 0 auto; max-width: 34em;
    font-size: 15px; line-height: 1.65; color: #64748b;
  }
  .url {
    margin: 14px 0 0; padding: 10px 12px;
    font-size: 12px; line-height: 1.45; color: #475569;
    word-break: break-all; text-align: left;
    background: rgba(255,255,255,.85); border: 1px solid #e2e8f0;
    border-radius: 12px;
  }
  .btn {
    display: inline-block; margin-top: 22px;
    padding: 12px 22px; border-radius: 14px;
    background: #2563eb; color: #fff !important;
    font-size: 15px; font-weight: 700; text-decoration: none;
    box-shadow: 0 10px 28px rgba(37,99,235,.28);
  }
  .btn:active { transform: translateY(1px); }
</style>
</head>
<body>
  <div class="card">
    <p class="brand">WA4</p>
    <h1>${escapeHtml(title)}</h1>
    <p class="desc">${escapeHtml(description)}</p>
    $urlBlock
    $retryButton
  </div>
</body>
</html>
        """.trimIndent()
            // NO_WRAP keeps the base64 text on one line, so the data URL contains no line breaks.
            val encoded = Base64.encodeToString(
                raw.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
            // The page is returned as a URL string rather than loaded here; the caller decides
            // where to load it.
            return "data:text/html;charset=utf-8;base64," + encoded
        }

        // ── Preference helpers ─────────────────────────────────────

        @JvmStatic
        fun getUsername(ctx: androidx.appcompat.app.AppCompatActivity): String? =
            ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("username", null)

        // A blank nickname such as "  " is skipped in favor of the username. With neither value
        // stored, the result is an empty string, never null.
        @JvmStatic
        fun getDisplayName(ctx: androidx.appcompat.app.AppCompatActivity): String {
            val session = ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            return session.getString("nickname", null)?.takeIf { it.isNotBlank() }
                ?: getUsername(ctx)
                ?: ""
        }

        // The whole list replaces what was stored before, as one JSON string. apply() writes
        // asynchronously. The field names here must match those loadBookmarks reads.
        @JvmStatic
        fun saveBookmarks(context: Context, items: List<BookmarkItem>) {
            val arr = JSONArray()
            for (item in items) {
                arr.put(
                    JSONObject()
                        .put("id", item.id)
                        .put("title", item.title)
                        .put("url", item.url)
                        .put("createdAt", item.createdAt)
                )
            }
            context.getSharedPreferences("browser_bookmarks", Context.MODE_PRIVATE)
                .edit().putString("items", arr.toString()).apply()
        }

        // This mirrors saveBookmarks but uses the history file and visitedAt. loadHistory depends
        // on these exact keys.
        @JvmStatic
        fun saveHistory(context: Context, items: List<HistoryItem>) {
            val arr = JSONArray()
            for (item in items) {
                arr.put(
                    JSONObject()
                        .put("id", item.id)
                        .put("title", item.title)
                        .put("url", item.url)
                        .put("visitedAt", item.visitedAt)
                )
            }
            context.getSharedPreferences("browser_history", Context.MODE_PRIVATE)
                .edit().putString("items", arr.toString()).apply()
        }

        @JvmStatic
        fun saveHomeOrder(context: Context, orderIds: ArrayList<Int>) {
            val prefs = context.getSharedPreferences("xapp_home_order", Context.MODE_PRIVATE)
            // Non-positive ids are dropped and repeats keep their first position. For example, [3,
            // 0, 5, 3, -1] is stored as "3,5". This is the same rule positiveValues applies.
            prefs.edit().putString("home_order_ids", orderIds.filter { it > 0 }.distinct().joinToString(",")).apply()
        }

        @JvmStatic
        fun issueMarker(context: Context, apiId: String): BridgeResult {
            // orEmpty sends an empty device id rather than failing when the platform returns null.
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            val body = JSONObject()
                .put("device_id", deviceId)
                .put("api_id", apiId)
                .put("platform", "android")
                .toString()
            // A null response from the client becomes a failed result carrying a network-error
            // message.
            val root = ApiClient.request("POST", "/api/open/v1/marker/issue", body, tryNext401 = false)
                ?: return BridgeResult(false, message = "网络错误")
            // An "error" field in the response means failure, even if a marker is also present.
            // The message falls back to a default text, and errorCode carries the response's code.
            if (root.has("error")) {
                Log.w("OpenMarkerApi", "issue fail: ${root.optString("error")}")
                return BridgeResult(
                    false,
                    message = root.optString("error", "签发失败"),
                    errorCode = root.optString("code")
                )
            }
            val marker = root.optString("marker")
            // A response with no error but an empty or missing marker is also treated as failure,
            // and nothing is stored.
            if (marker.isBlank()) {
                return BridgeResult(false, message = "未返回标记")
            }
            val appName = root.optString("app_name")
            // The marker and the app name are stored under keys suffixed with apiId, so each api
            // id keeps its own pair and a new issue overwrites the old one.
            context.getSharedPreferences("wa4_open_auth", Context.MODE_PRIVATE)
                .edit()
                .putString("marker_$apiId", marker)
                .putString("name_$apiId", appName.orEmpty())
                .apply()
            // The apiId in the result comes from the response when present, and otherwise from the
            // requested one. The message defaults to "OK".
            return BridgeResult(
                true,
                marker = marker,
                apiId = root.optString("api_id", apiId),
                appName = root.optString("app_name"),
                message = root.optString("message", "OK")
            )
        }

        @JvmStatic
        fun saveAuthConfig(ctx: Context, cfg: GoogleConfig) {
            // The application context is used, so the preferences are not tied to a short-lived
            // activity. has_config is always written as true, which marks that some config was
            // saved.
            ctx.applicationContext.getSharedPreferences("auth_config_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("has_config", true)
                .putBoolean("google_enabled", cfg.enabled)
                .putString("mode", cfg.mode)
                .putString("start_path", cfg.startPath)
                .putString("client_id", cfg.clientId)
                .putBoolean("password_auth_enabled", cfg.passwordAuthEnabled)
                .putBoolean("force_oauth", cfg.forceOauth)
                .apply()
        }

        // Newest first by createdAt. The sort is stable, so equal timestamps keep their stored
        // order. Entries loaded without a timestamp get 0 and sort last.
        @JvmStatic
        fun getSortedBookmarks(context: Context): List<BookmarkItem> =
            loadBookmarks(context).sortedByDescending { bookmark -> bookmark.createdAt }

        @JvmStatic
        fun getSortedHistory(context: Context): List<HistoryItem> =
            loadHistory(context).sortedByDescending { item -> item.visitedAt }

        // A missing key, or any exception while parsing, yields an empty list. One malformed
        // document therefore hides every bookmark rather than only the bad entry.
        @JvmStatic
        fun loadBookmarks(context: Context): List<BookmarkItem> {
            val raw = context.getSharedPreferences("browser_bookmarks", Context.MODE_PRIVATE)
                .getString("items", null) ?: return emptyList()
            return try {
                val arr = JSONArray(raw)
                val out = ArrayList<BookmarkItem>(10)
                for (i in 0 until arr.length()) {
                    // Elements that are not objects, and objects whose trimmed url is blank, are
                    // skipped without failing the load.
                    val obj = arr.optJSONObject(i) ?: continue
                    val url = obj.optString("url").trim()
                    if (url.isBlank()) continue
                    // A missing id falls back to the element's index, so two entries without ids
                    // can't share one unless a stored id happens to equal another entry's index.
                    val id = obj.optLong("id", i.toLong())
                    var title = obj.optString("title")
                    if (title.isBlank()) title = try {
                        Uri.parse(url).host?.removePrefix("www.") ?: url
                    } catch (_: Exception) {
                        url
                    }
                    out.add(BookmarkItem(id, title, url, obj.optLong("createdAt", 0L)))
                }
                finalizeList(out)
            } catch (_: Exception) {
                emptyList()
            }
        }

        // This follows the same skip and fill-in rules as loadBookmarks, but uses the history file
        // and visitedAt.
        @JvmStatic
        fun loadHistory(context: Context): List<HistoryItem> {
            val raw = context.getSharedPreferences("browser_history", Context.MODE_PRIVATE)
                .getString("items", null) ?: return emptyList()
            return try {
                val arr = JSONArray(raw)
                val out = ArrayList<HistoryItem>(10)
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val url = obj.optString("url").trim()
                    if (url.isBlank()) continue
                    val id = obj.optLong("id", i.toLong())
                    var title = obj.optString("title")
                    if (title.isBlank()) title = try {
                        Uri.parse(url).host?.removePrefix("www.") ?: url
                    } catch (_: Exception) {
                        url
                    }
                    out.add(HistoryItem(id, title, url, obj.optLong("visitedAt", 0L)))
                }
                finalizeList(out)
            } catch (_: Exception) {
                emptyList()
            }
        }

        // Every entry with a matching id is removed, duplicates included, and an unknown id
        // rewrites the same list. The load step fills in titles and drops blank urls, so the
        // rewrite also stores those changes.
        @JvmStatic
        fun removeBookmark(context: Context, id: Long) {
            val items = loadBookmarks(context)
            val kept = mutableListOf<BookmarkItem>()
            for (item in items) {
                if (item.id != id) kept.add(item)
            }
            saveBookmarks(context, kept)
        }

        @JvmStatic
        fun saveUserSession(
            ctx: Context,
            userId: Int,
            username: String,
            isAdmin: Boolean,
            avatarUrl: String?,
            nickname: String?,
            apiToken: String?,
            hasPassword: Boolean?
        ) {
            // logged_in, user_id, username and is_admin are always overwritten. The nullable
            // fields below are written only when non-null, so a null leaves any earlier stored
            // value in place rather than clearing it.
            val prefs = ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", true)
                .putInt("user_id", userId)
                .putString("username", username)
                .putBoolean("is_admin", isAdmin)
            if (avatarUrl != null) prefs.putString("avatar_url", avatarUrl)
            if (nickname != null) prefs.putString("nickname", nickname)
            if (apiToken != null) prefs.putString("api_token", apiToken)
            // hasPassword must be non-null. A null throws NullPointerException before apply(), so
            // nothing from this call is saved.
            prefs.putBoolean("has_password", hasPassword!!)
            prefs.apply()
        }

        // ── Internal helpers ───────────────────────────────────────

        @JvmStatic
        fun rangeEquals(a: Array<Any?>, start: Int, size: Int, b: List<Any?>): Boolean {
            if (size != b.size) return false
            for (i in 0 until size) {
                if (a[start + i] != b[i]) {
                    return false
                }
            }
            return true
        }

        // Nulls the half-open range from fromIndex up to but not including toIndex. When fromIndex
        // >= toIndex, nothing is changed.
        @JvmStatic
        fun Array<Any?>.clearRange(fromIndex: Int, toIndex: Int) {
            for (i in fromIndex until toIndex) {
                this[i] = null
            }
        }

        // Bounds are checked before order. For example, (2, 5, size 4) throws
        // IndexOutOfBoundsException, (3, 1, size 4) throws IllegalArgumentException, and (4, 4,
        // size 4) is a valid empty range.
        @JvmStatic
        fun checkRange(fromIndex: Int, toIndex: Int, size: Int) {
            when {
                fromIndex < 0 || toIndex > size ->
                    throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
                fromIndex > toIndex ->
                    throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Renders s elements starting at d[n], with an initial capacity of s * 3 + 2. An element
        // that is the same object as e is printed as a placeholder, so a collection holding itself
        // doesn't recurse through its own toString. For example, ["a", null] gives "[a, null]".
        @JvmStatic
        fun arrayToString(d: Array<Any?>, n: Int, s: Int, e: Collection<*>): String = buildString(s * 3 + 2) {
            append('[')
            for (i in 0 until s) {
                if (i > 0) append(", ")
                val element = d[n + i]
                if (element === e) append("(this Collection)") else append(element)
            }
            append(']')
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> finalizeList(list: ArrayList<T>): List<T> {
            // A non-empty list is returned as the same mutable instance the caller passed in. An
            // empty one is swapped for the shared empty list.
            return if (list.size > 0) list else emptyList()
        }

        @JvmStatic
        fun throwOnFailure(result: Any?) {
            // Any other value, null included, returns normally without throwing.
            if (result is app.common.f_2) throw result.g
        }

        @JvmStatic
        fun failureOf(exception: Throwable): app.common.f_2 = app.common.f_2(exception)

        // Uses the reflective fallback on runtimes that lack Throwable.addSuppressed.
        @JvmStatic
        fun addSuppressedCompat(e: Throwable, exception: Throwable) {
            // A throwable is never added to itself, because Throwable.addSuppressed throws
            // IllegalArgumentException on self-suppression.
            if (e !== exception) {
                val version: Int? = Build.VERSION.SDK_INT
                if (version != null && version < 19) {
                    Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(e, exception)
                } else {
                    e.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        fun logDebug(tag: String, format: String, arg: Any?) {
            // The tag is prefixed, so logging for it is enabled under the prefixed name.
            // String.format runs only when debug logging is on, so disabled logging skips the
            // formatting cost.
            val fullTag = "TRuntime.$tag"
            if (Log.isLoggable(fullTag, Log.DEBUG)) {
                Log.d(fullTag, String.format(format, arg))
            }
        }

        @JvmStatic
        fun logError(tag: String, message: String, e: Exception?) {
            // The same prefix rule as logDebug applies, checked at ERROR level.
            val fullTag = "TRuntime.$tag"
            if (Log.isLoggable(fullTag, Log.ERROR)) {
                Log.e(fullTag, message, e)
            }
        }

        @JvmStatic
        fun typeToIndex(type: Int): Int = when (type) {
            1 -> 0; 2 -> 1; 4 -> 2; 8 -> 3; 16 -> 4
            32 -> 5; 64 -> 6; 128 -> 7; 256 -> 8
            else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
        }

        // Drops non-positive values and keeps the first of each repeat, returning a new mutable
        // list. For example, [2, 2, -1, 7] gives [2, 7].
        @JvmStatic
        fun positiveValues(order: List<Int>): MutableList<Int> =
            order.filter { it > 0 }.distinct().toMutableList()

        // The returned set holds exactly one element and cannot be modified.
        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)

        @JvmStatic
        fun singletonList2(element: Any?): List<Any?> = Collections.singletonList(element)

        // Zero or one element gives an immutable set. More go into a LinkedHashSet, which keeps
        // first-seen order and collapses duplicates, so ("a", "b", "a") gives [a, b].
        @JvmStatic
        fun setOf(vararg elements: Any?): Set<Any?> = when (elements.size) {
            0 -> emptySet<Any?>()
            1 -> singletonSet(elements[0])
            else -> elements.toCollection(LinkedHashSet<Any?>(elements.size))
        }

        // The same reference, including two nulls, gives 0. Otherwise null sorts before any value.
        @JvmStatic
        fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int = when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> a.compareTo(b)
        }

        // At least one selector is required, or require throws IllegalArgumentException. compareBy
        // uses each selector in turn, moving to the next only on a tie, and sorts nulls first.
        @JvmStatic
        fun requireAll(vararg functions: (Any?) -> Comparable<*>?): Comparator<Any?> {
            require(functions.isNotEmpty())
            return compareBy(*functions)
        }

        // Below SDK 31 the distance is not read and 0 is returned. This matches pullEdgeEffect,
        // which reports full consumption on those versions.
        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) androidx.core.widget.EdgeEffectCompat.getDistance(edgeEffect) else 0.0f

        @JvmStatic
        fun foldContext(context: kotlin.coroutines.CoroutineContext, combineContext: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext {
            // Skips the plus when the other context is the empty one. Otherwise elements of
            // combineContext replace those in context that have the same key.
            return if (combineContext === kotlin.coroutines.EmptyCoroutineContext) context else context + combineContext
        }

        // For a context holding one element, a matching key leaves the empty context and any other
        // key leaves the element unchanged.
        @JvmStatic
        fun removeKey(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext {
            return if (element.key == key) kotlin.coroutines.EmptyCoroutineContext else element
        }

        @JvmStatic
        fun getElementForKey(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext.Element? {
            // For a context holding one element, only an exact key match returns the element; any
            // other key returns null.
            return if (element.key == key) element else null
        }

        // Delegates to foldContext, so an empty other returns the element itself.
        @JvmStatic
        fun addContext(element: kotlin.coroutines.CoroutineContext.Element, other: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext = foldContext(element, other)

        @JvmStatic
        fun buildTextParams(view: AppCompatTextView): androidx.core.text.PrecomputedTextCompat.Params {
            val sdk = Build.VERSION.SDK_INT
            // From SDK 28 the view's own text metrics params are copied as they are, and nothing
            // below runs.
            if (sdk >= 28) {
                return androidx.core.text.PrecomputedTextCompat.Params(view.textMetricsParams)
            }
            // The paint is copied, so building params never changes the view's own paint.
            val other = TextPaint(view.paint)
            // FIRSTSTRONG_LTR is the default that the branches below may replace.
            var heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val breakStrat = view.breakStrategy
            val hyphenBreak = view.hyphenationFrequency
            // Password transformation forces LTR regardless of the view's text direction setting.
            if (view.transformationMethod is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else if (sdk >= 28 && (view.inputType and 15) == 3) {
                val directionality = Character.getDirectionality(
                    DecimalFormatSymbols.getInstance(view.textLocale).digitStrings[0].codePointAt(0)
                )
                heuristic = if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                    directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                ) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            } else {
                // The default switches to FIRSTSTRONG_RTL only in the else case, and only when
                // layoutDirection is 1. Value 6 leaves FIRSTSTRONG_LTR.
                val isRtlAttrCompat = view.layoutDirection == 1
                when (view.textDirection) {
                    2 -> heuristic = TextDirectionHeuristics.ANYRTL_LTR
                    3 -> heuristic = TextDirectionHeuristics.LTR
                    4 -> heuristic = TextDirectionHeuristics.RTL
                    5 -> heuristic = TextDirectionHeuristics.LOCALE
                    6 -> {}
                    7 -> heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (isRtlAttrCompat) heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                }
            }
            // Break strategy and hyphenation frequency are taken from the view as they are, and
            // the chosen direction heuristic is applied.
            return androidx.core.text.PrecomputedTextCompat.Params.Builder(other).setTextDirection(heuristic).setBreakStrategy(breakStrat).setHyphenationFrequency(hyphenBreak).build()
        }
    }
}
