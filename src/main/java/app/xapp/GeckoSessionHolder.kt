/*
 * Keeps one shared GeckoSession. openSession creates and opens it on the first call, reusing the
 * default GeckoRuntime or creating one. Later calls return without changing anything.
 * createSession only builds a session from fixed mobile settings; the caller must open it.
 */
package app.xapp

import android.content.Context
import org.mozilla.geckoview.GeckoRuntime
import org.mozilla.geckoview.GeckoSession
import org.mozilla.geckoview.GeckoSessionSettings

object GeckoSessionHolder {
    @Volatile var session: GeckoSession? = null

    fun openSession(ctx: Context) {
        // The lock makes the null check and the assignment one step, so two threads cannot open
        // two sessions.
        synchronized(this) {
            if (session != null) return
            val rt = GeckoRuntime.getDefault(ctx.applicationContext) ?: GeckoRuntime.create(ctx.applicationContext)
            session = createSession().apply { open(rt) }
        }
    }

    /**
     * Sessions built here have private mode and tracking protection off, use a fixed user agent
     * override, and are not yet opened.
     */
    fun createSession(): GeckoSession {
        val settings = GeckoSessionSettings.Builder()
            .usePrivateMode(false)
            .useTrackingProtection(false)
            .userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE)
            .userAgentOverride(
                "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36 WA4Shell/1.0"
            )
            .build()
        return GeckoSession(settings)
    }
}
