// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

import android.content.Context;

/** The engine a session is opened on. The stand-in has no engine, so a runtime only marks a session open. */
public class GeckoRuntime {
    private static GeckoRuntime defaultRuntime;

    private GeckoRuntime() {
    }

    /** Makes a runtime; the first one made becomes the default, as GeckoView allows only one. */
    public static synchronized GeckoRuntime create(Context context) {
        GeckoRuntime runtime = new GeckoRuntime();
        if (defaultRuntime == null) {
            defaultRuntime = runtime;
        }
        return runtime;
    }

    /** The process's runtime, made on first use. */
    public static synchronized GeckoRuntime getDefault(Context context) {
        if (defaultRuntime == null) {
            defaultRuntime = new GeckoRuntime();
        }
        return defaultRuntime;
    }
}
