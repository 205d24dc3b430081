package app.xapp

import android.content.Context

object XAppSyncEngine {
    /**
     * Opens the shared Gecko session before a mini app is started, as the home shortcuts do, so
     * XAppShellActivity finds it ready.
     */
    fun prewarmForOpen(context: Context) {
        GeckoSessionHolder.openSession(context)
    }
}
