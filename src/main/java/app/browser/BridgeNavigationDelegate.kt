/*
 * Intercepts GeckoView navigation to supply error pages and to turn navigations to the wa4bridge
 * scheme into native calls. A bridge URL names a method and carries apiId and reqId query values.
 * The result goes back to the page through BridgeUtils.deliverCallback, keyed by reqId, and the
 * bridge navigation itself is always denied so the page stays where it is. Slower work is queued
 * on BridgeUtils.executor.
 */
package app.browser

import android.content.Context
import android.net.Uri
import android.util.Log
import app.bridge.AsyncTask
import app.bridge.BridgeUtils
import app.data.AppHelpers
import org.json.JSONObject
import org.mozilla.geckoview.AllowOrDeny
import org.mozilla.geckoview.GeckoResult
import org.mozilla.geckoview.GeckoSession
import org.mozilla.geckoview.WebRequestError
import wxapp.w.app1.XAppShellActivity

internal class BridgeNavigationDelegate(private val activity: XAppShellActivity) : GeckoSession.NavigationDelegate {
    override fun onLoadError(session: GeckoSession, uri: String?, error: WebRequestError): GeckoResult<String>? {
        val safeUri = uri ?: ""
        // Blank, about:blank, data: and resource: addresses get no custom error page; returning
        // null leaves the error to GeckoView.
        if (safeUri.isBlank() ||
            safeUri == "about:blank" ||
            safeUri.startsWith("data:", true) ||
            safeUri.startsWith("resource:", true)) return null

        // Kind 2 hides the loading overlay and the top progress bar before the error page shows.
        activity.runOnUiThread(ActivityRunnable(activity, 2))
        return GeckoResult.fromValue(AppHelpers.buildErrorPage(safeUri, error))
    }

    override fun onLoadRequest(session: GeckoSession, req: GeckoSession.NavigationDelegate.LoadRequest): GeckoResult<AllowOrDeny>? {
        val uri = req.uri
        // Anything empty, unparsable or outside the bridge scheme loads normally.
        if ( uri == null || uri.isBlank()) return GeckoResult.fromValue(AllowOrDeny.ALLOW)
        val parsedUri: Uri
        try {
            parsedUri = Uri.parse(uri)
        } catch (_: Exception) {
            return GeckoResult.fromValue(AllowOrDeny.ALLOW)
        }
        if (parsedUri.scheme != "wa4bridge") return GeckoResult.fromValue(AllowOrDeny.ALLOW)

        // Without a live activity the call is denied with no callback to the page.
        val act = BridgeUtils.activityRef?.get() ?: return GeckoResult.fromValue(AllowOrDeny.DENY)

        val sess = BridgeUtils.sessionRef?.get() ?: session
        var method = parsedUri.host.orEmpty()
        if (method.isBlank()) method = parsedUri.pathSegments.firstOrNull() ?: ""
        if (method.equals("v1", ignoreCase = true)) method = parsedUri.pathSegments.getOrNull(0) ?: ""
        if (method.isBlank()) {
            method = parsedUri.path
                ?.substringAfter('/')
                ?.substringBefore('/') ?: ""
        }

        // Both spellings are accepted for each value, and a missing one becomes empty.
        val apiId = parsedUri.getQueryParameter("apiId") ?: parsedUri.getQueryParameter("api_id") ?: ""
        val reqId = parsedUri.getQueryParameter("reqId") ?: parsedUri.getQueryParameter("cb") ?: ""

        Log.i("Wa4OpenBridge", "bridge nav method=$method apiId=$apiId reqId=$reqId")

        // Each hash branch is confirmed by an exact string comparison, so an unknown name with a
        // matching hash still gets the unknown-method error.
        val methodHash = method.hashCode()
        if (methodHash != 3441010) {
            if (methodHash != 509122726) {
                if (methodHash != -1812934698) {
                    val msg = "\u672a\u77e5\u65b9\u6cd5: $method"
                    BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", msg))
                    return GeckoResult.fromValue(AllowOrDeny.DENY)
                }
                if (method != "revokeDeviceMarker") {
                    val msg = "\u672a\u77e5\u65b9\u6cd5: $method"
                    BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", msg))
                    return GeckoResult.fromValue(AllowOrDeny.DENY)
                }
                if (apiId.isBlank()) {
                    BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", "\u7f3a\u5c11 apiId"))
                    return GeckoResult.fromValue(AllowOrDeny.DENY)
                }
                // The revoke work runs on the executor with the session and reqId passed along;
                // DENY is returned at once without waiting for it.
                BridgeUtils.executor.execute(AsyncTask(act.applicationContext, apiId, act, sess, reqId, 0))
                return GeckoResult.fromValue(AllowOrDeny.DENY)
            }
            if (method != "getDeviceMarker") {
                val msg = "\u672a\u77e5\u65b9\u6cd5: $method"
                BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", msg))
                return GeckoResult.fromValue(AllowOrDeny.DENY)
            }
            if (apiId.isBlank()) {
                BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", "\u7f3a\u5c11 apiId"))
                return GeckoResult.fromValue(AllowOrDeny.DENY)
            }

            val ctx = act.applicationContext
            val marker = if (apiId.isBlank()) {
                null
            } else {
                // The marker stored under marker_<apiId> in the wa4_open_auth preferences picks
                // the task: a non-blank marker runs kind 2, while a missing or blank one uses the
                // other constructor.
                ctx.getSharedPreferences("wa4_open_auth", Context.MODE_PRIVATE).getString("marker_$apiId", null)
            }

            val needReauth = marker == null || marker.isBlank()

            if (!needReauth) {
                val task = AsyncTask(ctx, apiId, act, sess, reqId, 2)
                BridgeUtils.executor.execute(task)
            } else {
                BridgeUtils.executor.execute(AsyncTask(act, ctx, apiId, reqId, sess))
            }
            return GeckoResult.fromValue(AllowOrDeny.DENY)
        } else {
            if (method != "ping") {
                val msg = "未知方法: $method"
                BridgeUtils.deliverCallback(sess, reqId, false, null, JSONObject().put("message", msg))
                return GeckoResult.fromValue(AllowOrDeny.DENY)
            }
            BridgeUtils.deliverCallback(sess, reqId, true, JSONObject().put("pong", true), null)
            return GeckoResult.fromValue(AllowOrDeny.DENY)
        }
    }
}
