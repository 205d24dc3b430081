package app.browser

import android.net.Uri
import app.data.AppHelpers
import app.language.LanguageManager
import org.mozilla.geckoview.AllowOrDeny
import org.mozilla.geckoview.GeckoResult
import org.mozilla.geckoview.GeckoSession
import org.mozilla.geckoview.WebRequestError
import wxapp.w.app1.MainActivity

class TabNavigationDelegate(activityParam: MainActivity) : GeckoSession.NavigationDelegate {
    val activity: MainActivity = activityParam

    override fun onCanGoBack(sessionParam: GeckoSession, canGoBackParam: Boolean) {
        val tab = activity.tabs.firstOrNull { openedTab -> openedTab.session === sessionParam } ?: return
        tab.canGoBack = canGoBackParam
        // Buttons are refreshed only for the tab on screen; a background tab just keeps the flag
        // until it is shown.
        if (activity.currentTab()?.session === sessionParam) {
            activity.runOnUiThread { activity.updateNavButtons() }
        }
    }

    override fun onCanGoForward(sessionParam: GeckoSession, canGoForwardParam: Boolean) {
        val tab = activity.tabs.firstOrNull { openedTab -> openedTab.session === sessionParam } ?: return
        tab.canGoForward = canGoForwardParam
        if (activity.currentTab()?.session === sessionParam) {
            activity.runOnUiThread { activity.updateNavButtons() }
        }
    }

    override fun onLoadError(
        sessionParam: GeckoSession,
        uriParam: String?,
        errorParam: WebRequestError
    ): GeckoResult<String>? {
        val uri = uriParam.orEmpty()
        // Blank, about:blank, data: and resource: URIs return null, which leaves their errors to
        // GeckoView's default handling rather than the app's error page.
        if (uri.isBlank() || uri == "about:blank" || uri.startsWith("data:", ignoreCase = true) ||
            uri.startsWith("resource:", ignoreCase = true)
        ) {
            return null
        }
        // tab may be null if no open tab owns this session; the session itself is still passed
        // along.
        val tab = activity.tabs.firstOrNull { openedTab -> openedTab.session === sessionParam }
        val diagnostic = AppHelpers.webErrorTexts(errorParam).second
        activity.runOnUiThread {
            activity.markOpenedTabFailed(tab, uri, diagnostic, sessionParam)
        }
        // GeckoView shows this string as the page in place of the failed load.
        return GeckoResult.fromValue(AppHelpers.buildErrorPage(uri, errorParam))
    }

    override fun onLoadRequest(
        sessionParam: GeckoSession,
        requestParam: GeckoSession.NavigationDelegate.LoadRequest
    ): GeckoResult<AllowOrDeny> {
        val uri = requestParam.uri.orEmpty()
        if (uri.startsWith("wa4://", ignoreCase = true)) {
            val parsed = Uri.parse(uri)
            if (parsed.host == "oauth" && parsed.path.orEmpty().startsWith("/google")) {
                activity.runOnUiThread {
                    try {
                        activity.completeGoogleLogin(parsed, sessionParam)
                    } catch (err: Throwable) {
                        activity.appendLog("Google login callback error=${err.message}\n")
                        val tab = activity.tabs.firstOrNull { openedTab ->
                            openedTab.session === sessionParam
                        }
                        tab?.failed = true
                        tab?.failedMessage = LanguageManager.translate("google_login_failed", "Google login failed")
                        activity.activeErrorTouchesEmpty.set(false)
                        activity.showErrorPage(
                            LanguageManager.translate("google_login_failed", "Google login failed"),
                            "",
                            sessionParam
                        )
                        if (activity.currentTab()?.session === sessionParam) {
                            activity.updateNavButtons()
                            activity.updateHomeVisibility()
                        }
                    }
                }
                // Denied so the engine never tries to load the wa4 URL itself.
                return GeckoResult.fromValue(AllowOrDeny.DENY)
            }
        }
        return GeckoResult.fromValue(AllowOrDeny.ALLOW)
    }

    override fun onLocationChange(
        sessionParam: GeckoSession,
        urlParam: String?,
        permissionsParam: MutableList<GeckoSession.PermissionDelegate.ContentPermission?>,
        hasUserGestureParam: Boolean
    ) {
        val tab = activity.tabs.firstOrNull { openedTab -> openedTab.session === sessionParam } ?: return
        // A null or blank URL leaves the tab unchanged.
        val url = urlParam ?: return
        if (url.isBlank()) {
            return
        }
        tab.url = url
        // A title taken from the URL fills the gap only while the tab has none; a later non-blank
        // onTitleChange replaces it.
        if (tab.title.isBlank()) {
            tab.title = MainActivity.titleFromUrl(url)
        }
        activity.runOnUiThread { activity.syncOpenedTabAfterPageUpdate(sessionParam, url) }
    }
}
