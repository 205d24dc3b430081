// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

/** Why a load failed, as GeckoSession hands it to NavigationDelegate.onLoadError. */
public class WebRequestError {
    // The codes and categories keep GeckoView's values, because AppHelpers groups errors by the
    // number; only those the stand-in's loads can produce are named, and only inside the package.
    static final int ERROR_CATEGORY_SECURITY = 0x2;
    static final int ERROR_CATEGORY_NETWORK = 0x3;
    static final int ERROR_CATEGORY_URI = 0x5;

    static final int ERROR_SECURITY_SSL = 0x22;
    static final int ERROR_NET_INTERRUPT = 0x23;
    static final int ERROR_UNKNOWN_HOST = 0x25;
    static final int ERROR_NET_TIMEOUT = 0x33;
    static final int ERROR_MALFORMED_URI = 0x35;
    static final int ERROR_CONNECTION_REFUSED = 0x43;
    static final int ERROR_UNKNOWN_PROTOCOL = 0x45;

    public final int code;
    public final int category;

    public WebRequestError(int code, int category) {
        this.code = code;
        this.category = category;
    }
}
