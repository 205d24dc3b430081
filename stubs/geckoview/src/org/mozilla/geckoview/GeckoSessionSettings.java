// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

/** A session's settings. Only the user agent override matters to the stand-in: its loads send it. */
public final class GeckoSessionSettings {
    public static final int USER_AGENT_MODE_MOBILE = 0;

    private String userAgentOverride;

    private GeckoSessionSettings(String userAgentOverride) {
        this.userAgentOverride = userAgentOverride;
    }

    public String getUserAgentOverride() {
        return userAgentOverride;
    }

    // As in GeckoView, the new value is sent from the session's next load on; null keeps the engine's own.
    public void setUserAgentOverride(String agent) {
        userAgentOverride = agent;
    }

    public static final class Builder {
        private String userAgentOverride;

        public Builder() {
        }

        // The stand-in keeps no cookies, storage or trackers and has no default user agent of its
        // own, so these three settings change nothing; they are accepted so the app's chain reads
        // as written.
        public Builder usePrivateMode(boolean flag) {
            return this;
        }

        public Builder useTrackingProtection(boolean flag) {
            return this;
        }

        public Builder userAgentMode(int mode) {
            return this;
        }

        public Builder userAgentOverride(String agent) {
            userAgentOverride = agent;
            return this;
        }

        public GeckoSessionSettings build() {
            return new GeckoSessionSettings(userAgentOverride);
        }
    }
}
