package app.xapp

import android.webkit.WebViewClient

/**
 * The hero animation's WebView client. Setting one keeps any load inside the WebView instead of
 * handing it to an outside browser.
 */
class HomeAnimationWebViewClient : WebViewClient()
