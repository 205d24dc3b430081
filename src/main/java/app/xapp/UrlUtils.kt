package app.xapp

import app.browser.ApiHosts

/** Makes the relative URLs the server hands out (icons, animations) absolute against the API base. */
object UrlUtils {
    fun remember(base: String) = ConfigBootstrap.savePreferredBaseUrl(base)

    fun resolve(url: String): String {
        val u = url.trim()
        if (u.isEmpty() || u.contains("://") || u.startsWith("data:")) return u
        val base = ConfigBootstrap.preferredBase ?: ApiHosts.hosts.firstOrNull() ?: return u
        return base.trimEnd('/') + "/" + u.trimStart('/')
    }

    fun normalizeUrl(url: String): String = resolve(url)
}
